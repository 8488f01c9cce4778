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
}
