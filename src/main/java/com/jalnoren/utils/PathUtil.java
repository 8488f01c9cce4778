/*
 * Absolute path of the app's internal files directory, the same directory SdUtil measures.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

public class PathUtil {

    /** 应用自己的数据目录（files） */
    public static String getSelfPath() {
        return App.get().getFilesDir().getAbsolutePath();
    }
}
