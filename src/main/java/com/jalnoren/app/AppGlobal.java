package com.jalnoren.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的全局键值
 */
public class AppGlobal {

    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    public static void setString(String key, String value) {
        VALUES.put(key, value == null ? "" : value);
    }
}
