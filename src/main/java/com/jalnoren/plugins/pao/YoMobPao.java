/*
 * Static forwards to the plugin registered under "YoMob". Each method resolves it through plugin()
 * before use, so with no plugin the void calls do nothing and yomobCouldShowAd answers false.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IYoMob;

/**
 * YoMob 插件代理；插件不存在时不做事、没有可播的视频
 */
public class YoMobPao extends BasePao {

    private static final String PLUGIN_NAME = "YoMob";

    /**
     * Not cached here: each forward below calls this twice, once for the null check and once for
     * the call.
     */
    private static IYoMob plugin() {
        return (IYoMob) getPlugin(PLUGIN_NAME);
    }

    /**
     * false also when no plugin is found, so callers see a missing plugin the same as an ad that
     * cannot show.
     */
    public static boolean yomobCouldShowAd(String sceneId) {
        return plugin() == null ? false : plugin().yomobCouldShowAd(sceneId);
    }

    public static void yomobReportAdAllow(String sceneId) {
        if (plugin() != null) {
            plugin().yomobReportAdAllow(sceneId);
        }
    }

    public static void yomobReportAdRejected(String sceneId) {
        if (plugin() != null) {
            plugin().yomobReportAdRejected(sceneId);
        }
    }

    public static void yomobShowAd(String sceneId) {
        if (plugin() != null) {
            plugin().yomobShowAd(sceneId);
        }
    }

    public static void stopIncentiveVideoSound() {
        if (plugin() != null) {
            plugin().stopIncentiveVideoSound();
        }
    }

    public static void incentiveVideoPreload() {
        if (plugin() != null) {
            plugin().incentiveVideoPreload();
        }
    }
}
