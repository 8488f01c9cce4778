package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IGoogleDownloadSound;

/**
 * GoogleDownloadSound 插件代理；插件不存在时路径为 ""
 */
public class GoogleDownloadSoundPao extends BasePao {

    private static final String PLUGIN_NAME = "GoogleDownloadSound";

    private static IGoogleDownloadSound plugin() {
        return (IGoogleDownloadSound) getPlugin(PLUGIN_NAME);
    }

    public static String gameGetSoundPath() {
        return plugin() == null ? "" : plugin().gameGetSoundPath();
    }
}
