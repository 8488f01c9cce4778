package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * 应用版本类型（读 manifest meta-data）
 */
public class ApkUtil {

    /** 国际版（Google Play） */
    public static boolean isInternationalApp() {
        return App.get().METADATA.getBoolean("INTERNATIONAL", false);
    }
}
