package com.jalnoren.analytics;

import android.content.Context;
import android.provider.Settings;

import com.jalnoren.aiolos.Aiolos;

import java.util.Map;

/**
 * Aiolos 统计
 */
public class AiolosAnalytics {

    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    public void recordEvent(String eventId) {
        Aiolos.getInstance().recordEvent(eventId);
    }

    public void recordEvent(String eventId, String label) {
        Aiolos.getInstance().recordEvent(eventId, label);
    }

    public void recordEvent(String eventId, String label, String label2) {
        Aiolos.getInstance().recordEvent(eventId, label, label2);
    }

    public void startTrack(String trackId, Map<String, String> values) {
        Aiolos.getInstance().startTrack(trackId, values);
    }

    /**
     * 新版设备号
     */
    public String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
