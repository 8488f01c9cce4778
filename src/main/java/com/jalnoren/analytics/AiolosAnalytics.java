package com.jalnoren.analytics;

import android.content.Context;
import android.provider.Settings;

/**
 * Aiolos 统计
 */
public class AiolosAnalytics {

    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    /**
     * 新版设备号
     */
    public String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
