/*
 * Process-wide key-value store on a ConcurrentHashMap shared by all threads. A null key or value
 * makes put throw NullPointerException, so setString stores an empty string in place of a null
 * value.
 */
package com.jalnoren.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的全局键值
 */
public class AppGlobal {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static void setString(String key, String value) {
        set(key, value == null ? "" : value);
    }

    public static void set(String key, Object value) {
        VALUES.put(key, value);
    }
}
