/*
 * Static facade over the GoogleDownloadSound plugin, looked up by name through BasePao each time
 * plugin() runs. isShowLoadingView uses && and the path getter uses a ternary, so neither touches
 * the plugin when none is found.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IGoogleDownloadSound;

/**
 * GoogleDownloadSound 插件代理；插件不存在时路径为 ""，不显示加载页
 */
public class GoogleDownloadSoundPao extends BasePao {

    private static final String PLUGIN_NAME = "GoogleDownloadSound";

    private static IGoogleDownloadSound plugin() {
        return (IGoogleDownloadSound) getPlugin(PLUGIN_NAME);
    }

    public static String gameGetSoundPath() {
        return plugin() == null ? "" : plugin().gameGetSoundPath();
    }

    public static boolean isShowLoadingView() {
        return plugin() != null && plugin().isShowLoadingView();
    }

    public static void showLoadingView() {
        if (plugin() != null) {
            plugin().showLoadingView();
        }
    }
}
