/*
 * Reads ad switches from stored preferences, one key per ad type. Most of them go through isOpen,
 * which treats a missing key as on. The banner close button instead defaults to off and turns on
 * only for "1".
 */
package com.jalnoren.plugin.admanager.support;

import com.jalnoren.utils.SpUtil;

/**
 * 广告开关，读广告开关回复存下的值：除非服务器给了 "0"，开关都是开的
 */
public class AdSwitchConfig {

    /**
     * Any stored text other than exactly "0" counts as on, e.g. "1", "2" and "off" all return
     * true.
     */
    private static boolean isOpen(String key) {
        return !"0".equals(SpUtil.getString(key, "1"));
    }

    /** 开屏（类型 1） */
    public static boolean isStartUpEnabled() {
        return isOpen("startup_state");
    }

    /** 退屏（类型 2） */
    public static boolean isShutDownEnabled() {
        return isOpen("shutdown_state");
    }

    /** 插屏（类型 3） */
    public static boolean isAdType3Enabled() {
        return isOpen("infix_state");
    }

    /** 欢迎推荐（类型 4） */
    public static boolean isWelcomeReEnabled() {
        return isOpen("welcome_re_state");
    }

    /** 游戏推荐（类型 16） */
    public static boolean isAdType16Enabled() {
        return isOpen("game_re_state");
    }

    /** 自有 banner（类型 17） */
    public static boolean isAdType17Enabled() {
        return isOpen("banner");
    }

    /** 视频推荐（类型 22） */
    public static boolean isAdType22Enabled() {
        return isOpen("mv_re_state");
    }

    /** 推荐墙（类型 19） */
    public static boolean isWallAdEnabled() {
        return isOpen("ad_wall_state");
    }

    /** 第三方 banner */
    public static boolean isBannerEnabled() {
        return isOpen("thirdad_banner_state");
    }

    /** banner 的关闭按钮 */
    public static boolean isBannerCloseOpen() {
        // Unlike the others, a missing value or any value other than "1" means off, and the key
        // comes from AdManagerConstants rather than a literal.
        return "1".equals(SpUtil.getString(AdManagerConstants.AdStateKeys.adManagerPrefsKey, "0"));
    }

    /** 激励视频 */
    public static boolean isInspireEnabled() {
        return isOpen("inspire_state");
    }
}
