package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * manifest meta-data 中的广告 id。值写成 "_" 加 id（这样纯数字的 id 也保持为文字），读出时去掉这个前缀
 */
public class ManifestUtil {

    /**
     * @return meta-data name 的值去掉开头的 "_"；没有时 ""
     */
    public static String getValueWithSubString(String name) {
        Object value = App.get().METADATA.get(name);
        if (value == null) {
            return "";
        }
        String text = String.valueOf(value);
        return text.startsWith("_") ? text.substring(1) : text;
    }
}
