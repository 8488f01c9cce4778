/*
 * Thin wrappers over android.util.Log. Calls without a tag use "Jalnoren", ad logs use "Ad" plus
 * the level, such as Ad2, and interstitial and BIAP logs get fixed tags. Every message passes
 * through String.valueOf, so null logs as the text null.
 */
package com.jalnoren.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "Jalnoren";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void t(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * 广告日志
     *
     * @param level 1 展示，2 请求与回调，3 数据
     */
    public static void ad(String msg, int level) {
        Log.i("Ad" + level, String.valueOf(msg));
    }

    /** 插屏日志 */
    public static void inter(String msg) {
        Log.i("Interstitial", String.valueOf(msg));
    }

    /** BIAP 广告位日志 */
    public static void biapLog(String msg) {
        Log.i("BIAP", String.valueOf(msg));
    }
}
