/*
 * Wraps MobclickAgent behind a single instance created up front. Event methods pass App.get() as
 * the context and build String or Object maps from their arguments, while page methods use the
 * page start and end calls, which take no context. onEventObject first parses a JSON string into a
 * map.
 */
package com.jalnoren.umeng;

import com.jalnoren.app.App;
import com.jalnoren.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 友盟统计
 */
public class UmengAnalytics {

    /**
     * Created during class initialization, so get() needs no locking and always returns this one
     * object.
     */
    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    public void sendEvent(String eventId) {
        // The cast selects the onEvent overload that takes a String label; a bare null would be
        // ambiguous with the overload that takes a Map.
        MobclickAgent.onEvent(App.get(), eventId, (String) null);
    }

    public void sendEvent(String eventId, String label) {
        MobclickAgent.onEvent(App.get(), eventId, label);
    }

    /**
     * @param realTime 立即发送（统计服务本身决定发送时机，这里只记下）
     */
    public void sendEvent(String eventId, String label, boolean realTime) {
        sendEvent(eventId, label);
    }

    public void sendEventWithMap(String eventId, String key, String value) {
        // A new single-entry map is built on each call, and HashMap accepts a null key or value.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(App.get(), eventId, map);
    }

    public void sendEventWithMap(String eventId, String key, String value, boolean realTime) {
        sendEventWithMap(eventId, key, value);
    }

    /**
     * @param duration 事件的数值（时长等）
     */
    public void sendEventValue(String eventId, int duration) {
        // An empty map goes with the numeric value, so the event carries no attributes besides the
        // duration.
        MobclickAgent.onEventValue(App.get(), eventId, new HashMap<>(), duration);
    }

    public void sendEventValueWithMap(String eventId, String key, String value, int duration) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEventValue(App.get(), eventId, map, duration);
    }

    public void sendEventValueWithAge(String eventId, String age, int duration) {
        // Uses the fixed attribute name age; for example, age "5" with duration 30 sends the map
        // {age=5} with the value 30.
        sendEventValueWithMap(eventId, "age", age, duration);
    }

    /**
     * @param json 事件的属性，JSON 对象
     */
    public void onEventObject(String eventId, String json) {
        // Values keep the types org.json returns from get; for example, {"level":3,"win":true}
        // yields a number 3 and a Boolean true.
        Map<String, Object> map = new HashMap<>();
        try {
            // A malformed string or a top-level array throws JSONException here.
            JSONObject object = new JSONObject(json);
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            LogUtil.e("UmengAnalytics", "not a JSON object: " + json);
            // Returning skips onEventObject, so bad input produces only the log line and no event.
            return;
        }
        MobclickAgent.onEventObject(App.get(), eventId, map);
    }

    public void beginPage(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public void endPage(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public void onEventBegin(String eventId, String key, String value) {
        // The label joins key and value with an underscore; for example, key level and value 3
        // give level_3.
        MobclickAgent.onEventBegin(App.get(), eventId, key + "_" + value);
    }

    public void onEventEnd(String eventId, String key, String value) {
        MobclickAgent.onEventEnd(App.get(), eventId, key + "_" + value);
    }
}
