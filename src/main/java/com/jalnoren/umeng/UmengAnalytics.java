package com.jalnoren.umeng;

import com.jalnoren.app.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计
 */
public class UmengAnalytics {

    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    public void sendEvent(String eventId) {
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
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(App.get(), eventId, map);
    }

    public void sendEventWithMap(String eventId, String key, String value, boolean realTime) {
        sendEventWithMap(eventId, key, value);
    }
}
