/*
 * Forwards analytics calls through one shared instance to Aiolos.getInstance(), passing the
 * arguments through unchanged except for a few fixed values. The one-argument viewActivating and
 * cppCrashPath pass an empty second name, and caughtLuaError and caughtU3dError tag the error as
 * lua or u3d. getAndroidId reads the secure ANDROID_ID setting and never returns null.
 */
package com.jalnoren.analytics;

import android.content.Context;
import android.provider.Settings;

import com.jalnoren.aiolos.Aiolos;

import java.util.Map;

/**
 * Aiolos 统计
 */
public class AiolosAnalytics {

    /**
     * Created eagerly when the class loads; get() always returns this instance.
     */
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

    public void startEvent(String eventId) {
        Aiolos.getInstance().startEvent(eventId);
    }

    public void startEvent(String eventId, String label) {
        Aiolos.getInstance().startEvent(eventId, label);
    }

    public void startEvent(String eventId, String label, String label2) {
        Aiolos.getInstance().startEvent(eventId, label, label2);
    }

    public void endEvent(String eventId) {
        Aiolos.getInstance().endEvent(eventId);
    }

    public void viewActivating(String screenName) {
        viewActivating(screenName, "");
    }

    public void viewActivating(String screenName, String spriteName) {
        Aiolos.getInstance().viewActivating(screenName, spriteName);
    }

    public void cppCrashPath(String screenName) {
        cppCrashPath(screenName, "");
    }

    public void cppCrashPath(String screenName, String spriteName) {
        // Forwards to Aiolos's crashPath.
        Aiolos.getInstance().crashPath(screenName, spriteName);
    }

    public void caughtLuaError(String error) {
        Aiolos.getInstance().caughtError("lua", error);
    }

    public void caughtU3dError(String error) {
        Aiolos.getInstance().caughtError("u3d", error);
    }

    /** 推送等第三方通道的标识（如 FCM token） */
    public void setTofKey(String channel, String key) {
        Aiolos.getInstance().setTofKey(channel, key);
    }

    public void setTag(String key, String value) {
        Aiolos.getInstance().setTag(key, value);
    }

    /** 请求 A/B 测试的分组 */
    public void requestABTest(String testKey, String defaultValue) {
        // The result of request is discarded here; getABTestResult makes the same call and reads
        // its value.
        Aiolos.getInstance().getABTest(testKey).request(defaultValue);
    }

    /** A/B 测试的分组，没有时 defaultValue */
    public String getABTestResult(String testKey, String defaultValue) {
        // Every read calls request(defaultValue) again and returns getValue() of what comes back.
        return Aiolos.getInstance().getABTest(testKey).request(defaultValue).getValue();
    }

    public void startTrack(String trackId, Map<String, String> values) {
        Aiolos.getInstance().startTrack(trackId, values);
    }

    public void startTrack(String trackId, String label, Map<String, String> values) {
        Aiolos.getInstance().startTrack(trackId, label, values);
    }

    /**
     * 新版设备号
     */
    public String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null, which becomes an empty string so callers need
        // no null check.
        return id == null ? "" : id;
    }
}
