/*
 * Process-wide singleton that throttles collection of third-party ad material. startUp clears the
 * last collection time. Each check reads the switch and the interval from stored preferences and
 * records the current time when it allows a collection, so collections are spaced at least one
 * interval apart.
 */
package com.jalnoren.managers;

import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;

/**
 * 应用级的广告状态：第三方广告素材的采集节奏
 */
public class AppAdManager {

    private static final AppAdManager INSTANCE = new AppAdManager();

    /** 上次采集素材的时间（毫秒） */
    private long lastCollect;

    public static AppAdManager get() {
        return INSTANCE;
    }

    /**
     * 应用启动：本次会话从头计算采集间隔
     */
    public void startUp() {
        lastCollect = 0;
        LogUtil.ad("app ad start up", 3);
    }

    /**
     * 采集开关（thirdad_collect_state）为 "1"，且距上次采集已过采集间隔（thirdad_collect_interval，分钟）时为 true，并记下这次
     */
    public synchronized boolean isCollectThirdAdMaterial() {
        if (!"1".equals(SpUtil.getString("thirdad_collect_state", "0"))) {
            return false;
        }
        long interval;
        try {
            // Converts minutes to milliseconds, e.g. "5" gives 300000; a non-numeric value gives
            // interval 0, so every check after the first passes too.
            interval = Long.parseLong(SpUtil.getString("thirdad_collect_interval", "0")) * 60_000;
        } catch (NumberFormatException e) {
            interval = 0;
        }
        long now = System.currentTimeMillis();
        // A lastCollect of 0 means nothing was collected this session, so the first check with the
        // switch on always passes.
        if (lastCollect > 0 && now - lastCollect < interval) {
            return false;
        }
        lastCollect = now;
        return true;
    }
}
