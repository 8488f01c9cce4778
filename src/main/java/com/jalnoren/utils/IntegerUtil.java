/*
 * Parses trimmed text, so " 42 " gives 42, while null, "4.5" or a value beyond int range gives 0.
 */
package com.jalnoren.utils;

public class IntegerUtil {

    /** 字符串转整数，不是整数时 0 */
    public static int str2Int(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
