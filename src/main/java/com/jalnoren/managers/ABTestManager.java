/*
 * Looks up A/B test results from Aiolos, caches one string result per test parameter, and turns a
 * result into an analytics event key. sendEvent resolves the result through getABResult, maps it
 * with the EventKey's keyMap, and records the event only when both steps give a non-blank string.
 * preRequestData issues the requests once up front and does not store their results, so
 * getABResult fills its own cache on first use per parameter.
 */
package com.jalnoren.managers;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.business.abtest.ABTest;
import com.jalnoren.aiolos.business.abtest.ABTestResult;
import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ABTestManager {

    private static ABTestManager instance;

    private boolean hasInit = false;

    /**
     * Cache from ABType.param to result. An empty string is stored when no result was found, so
     * that case is not requested again.
     */
    private Map<String, String> abTestResult = new HashMap<>();

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static ABTestManager getInstance () {
        if (null == instance) {
            instance = new ABTestManager();
        }
        return instance;
    }

    public enum ABType {

        NONE("",""),;

        public String key;

        public String param;

        ABType(String key, String param) {
            this.key = key;
            this.param = param;
        }

    }

    public enum EventKey {

        ;

        public ABType abType;

        public Map<String,String> keyMap = new HashMap<>();

        /**
         * keys is read as pairs of A/B value then analytics key, so ("a","k1","b","k2") maps a to
         * k1 and b to k2. An odd count makes keys[i+1] run past the end.
         */
        EventKey(ABType abType, String ... keys) {
            this.abType = abType;
            for (int i = 0; i < keys.length; i+=2) {
                keyMap.put(keys[i], keys[i+1]);
            }
        }

        public String getAnalysisKey(String abValue) {
            return keyMap.get(abValue);
        }

    }

    public void preRequestData () {
        if (hasInit) {
            return;
        }
        // The flag is set before the loop, so a second call returns at once even if every request
        // threw. Each failure is caught so one type does not stop the rest.
        hasInit = true;
        for (ABType abType : ABType.values()) {
            if (abType != ABType.NONE) {
                try {
                    LogUtil.e("ABTestManager", "********* preRequestData **********");
                    Aiolos.getInstance().getABTest(abType.key).request(abType.param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getABResult (ABType abType) {
        if (abType == null || abType == ABType.NONE) {
            return null;
        }
        // Types with the same param share one cache entry. On a miss the result comes from
        // request(param).getValue() on the test named by key, and null at any step becomes an
        // empty string.
        String result = abTestResult.get(abType.param);
        if (null == result) {
            ABTest abTest = Aiolos.getInstance().getABTest(abType.key);
            if (null != abTest) {
                ABTestResult abTestResult = abTest.request(abType.param);
                if (null != abTestResult) {
                    result = abTestResult.getValue();
                }
            }
            if (null == result) {
                result = "";
            }
            abTestResult.put(abType.param, result);
        }
        LogUtil.e("ABTestManager", "********* getABResult = " + result + " **********");

        return result;
    }

    public void sendEvent (EventKey eventKey) {
        if (eventKey == null) {
            return;
        }
        // getABResult returns null only for a null or NONE type, and an empty result records
        // nothing. The three sendEvent overloads differ only in how many arguments reach
        // recordEvent.
        String abResult = getABResult(eventKey.abType);
        if (abResult == null || abResult.trim().equals("")) {
            return;
        }
        String key = eventKey.getAnalysisKey(abResult);
        if (key == null || key.trim().equals("")) {
            return;
        }
        LogUtil.e("ABTestManager", "********* sendEvent = " + eventKey + " **********");
        AiolosAnalytics.get().recordEvent(key);
    }

    public void sendEvent (EventKey eventKey, String value) {
        if (eventKey == null) {
            return;
        }
        String abResult = getABResult(eventKey.abType);
        if (abResult == null || abResult.trim().equals("")) {
            return;
        }
        String key = eventKey.getAnalysisKey(abResult);
        if (key == null || key.trim().equals("")) {
            return;
        }
        LogUtil.e("ABTestManager", "********* sendEvent = " + eventKey + " **********");
        AiolosAnalytics.get().recordEvent(key, value);
    }

    public void sendEvent (EventKey eventKey, String value, String label) {
        if (eventKey == null) {
            return;
        }
        String abResult = getABResult(eventKey.abType);
        if (abResult == null || abResult.trim().equals("")) {
            return;
        }
        String key = eventKey.getAnalysisKey(abResult);
        if (key == null || key.trim().equals("")) {
            return;
        }
        LogUtil.e("ABTestManager", "********* sendEvent = " + eventKey + " **********");
        AiolosAnalytics.get().recordEvent(key, value, label);
    }

}
