// Stand-in: the Aiolos analytics SDK (events, tracks, tags, A/B tests). It sends nothing anywhere:
// each call is written to the log under the tag "Aiolos". No experiment runs here: an A/B test
// answers the default value it is asked with.
package com.jalnoren.aiolos;

import android.util.Log;

import com.jalnoren.aiolos.business.abtest.ABTest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Aiolos {

    private static final String TAG = "Aiolos";
    private static final Aiolos INSTANCE = new Aiolos();

    public static Aiolos getInstance() {
        return INSTANCE;
    }

    public void recordEvent(String eventId, String... labels) {
        Log.i(TAG, "event " + eventId + " " + Arrays.toString(labels));
    }

    public void startTrack(String trackId, Map<String, String> values) {
        Log.i(TAG, "track " + trackId + " " + values);
    }

    public void startTrack(String trackId, String label, Map<String, String> values) {
        Log.i(TAG, "track " + trackId + " " + label + " " + values);
    }

    private final Map<String, ABTest> tests = new HashMap<>();

    public void startEvent(String eventId, String... labels) {
        Log.i(TAG, "start " + eventId + " " + Arrays.toString(labels));
    }

    public void endEvent(String eventId) {
        Log.i(TAG, "end " + eventId);
    }

    public void viewActivating(String screenName, String spriteName) {
        Log.i(TAG, "view " + screenName + " " + spriteName);
    }

    public void crashPath(String screenName, String spriteName) {
        Log.i(TAG, "crash path " + screenName + " " + spriteName);
    }

    public void caughtError(String kind, String error) {
        Log.i(TAG, "caught " + kind + " error " + error);
    }

    public void setTofKey(String channel, String key) {
        Log.i(TAG, "push key " + channel + "=" + key);
    }

    public void setTag(String key, String value) {
        Log.i(TAG, "tag " + key + "=" + value);
    }

    public synchronized ABTest getABTest(String key) {
        ABTest test = tests.get(key);
        if (test == null) {
            test = new ABTest(key);
            tests.put(key, test);
        }
        return test;
    }
}
