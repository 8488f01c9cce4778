/*
 * The query is cut off first so that slashes inside it don't count: "a/b/c.png?p=x/y" gives
 * "c.png", and text with no slash is returned whole.
 */
package com.jalnoren.utils;

public class StringUtil {

    /**
     * url 或路径的文件名（最后一个 / 之后，不含查询参数）
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
