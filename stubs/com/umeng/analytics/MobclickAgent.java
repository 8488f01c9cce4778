// Stand-in: the Umeng analytics SDK behind UmengAnalytics. It sends nothing anywhere: each call is
// written to the log under the tag "Umeng".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "Umeng";

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "event " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.i(TAG, "event " + eventId + " " + map + " value " + value);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, "event " + eventId + " " + map);
    }

    /**
     * No timing is kept here, unlike the real SDK, which measures the time between onPageStart and
     * onPageEnd for a page.
     */
    public static void onPageStart(String page) {
        Log.i(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "page end " + page);
    }

    public static void onEventBegin(Context context, String eventId, String label) {
        Log.i(TAG, "event begin " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Log.i(TAG, "event end " + eventId + " " + label);
    }
}
