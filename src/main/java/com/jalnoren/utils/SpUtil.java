/*
 * Wraps the app's main preferences file, named jalnoren, which other helpers share through keys
 * such as province, city, thirdad_network_state, pay4ad_state2 and baby_age. Every write goes
 * through apply, so the next read sees the value at once while the disk write happens in the
 * background.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

import java.util.Map;

/**
 * 应用的 SharedPreferences
 */
public class SpUtil {

    private static final String NAME = "jalnoren";

    private static SharedPreferences sp() {
        return App.get().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * One editor for the whole map gives a single apply, so all the entries land together instead
     * of one commit each.
     */
    public static void putStringMap(Map<String, String> values) {
        SharedPreferences.Editor editor = sp().edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static void removeKeys(String... keys) {
        SharedPreferences.Editor editor = sp().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * SharedPreferences throws ClassCastException when a key holds another type, so a key must be
     * read with the same type it was stored with.
     */
    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
