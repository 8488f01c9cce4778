/*
 * Static pass-through to the UmengAnalytics instance, with one method per analytics call. No
 * plugin lookup is involved, so each call goes directly to that class.
 */
package com.jalnoren.plugins.pao;

import android.content.Context;

import com.jalnoren.umeng.UmengAnalytics;

/**
 * 友盟统计代理：交给 {@link UmengAnalytics}
 */
public class UmPao {

    public static void sendEvent(String eventId) {
        UmengAnalytics.get().sendEvent(eventId);
    }

    public static void sendEvent(String eventId, String label) {
        UmengAnalytics.get().sendEvent(eventId, label);
    }

    public static void sendEventWithMap(String eventId, String key, String value) {
        UmengAnalytics.get().sendEventWithMap(eventId, key, value);
    }

    public static void beginPage(String pageName) {
        UmengAnalytics.get().beginPage(pageName);
    }

    public static void endPage(String pageName) {
        UmengAnalytics.get().endPage(pageName);
    }

    public static void onEventBegin(String eventId, String key, String value) {
        // UmengAnalytics builds the same key_value label for begin and end, so passing matching
        // key and value gives matching labels.
        UmengAnalytics.get().onEventBegin(eventId, key, value);
    }

    public static void onEventEnd(Context context, String eventId, String key, String value) {
        UmengAnalytics.get().onEventEnd(eventId, key, value);
    }
}
