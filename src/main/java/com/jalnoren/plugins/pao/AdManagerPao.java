/*
 * Static facade over the AdManager plugin, looked up by name through BasePao on every plugin()
 * call. The three flag methods use &&, so the plugin method runs only when a plugin is found. The
 * data and request methods test for null before they call.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IAdManager;

/**
 * AdManager 插件代理；插件不存在时开关为关、默认数据为 ""
 */
public class AdManagerPao extends BasePao {

    private static final String PLUGIN_NAME = "AdManager";

    private static IAdManager plugin() {
        return (IAdManager) getPlugin(PLUGIN_NAME);
    }

    public static boolean isMediaWelcomReOpen() {
        return plugin() != null && plugin().isMediaWelcomReOpen();
    }

    public static boolean isMediaWallAdOpen() {
        return plugin() != null && plugin().isMediaWallAdOpen();
    }

    public static boolean isInspireOpen() {
        return plugin() != null && plugin().isInspireOpen();
    }

    public static String getDefaultSelfAdData(String type) {
        return plugin() == null ? "" : plugin().getDefaultSelfAdData(type);
    }

    public static void requestAdType(String type) {
        if (plugin() != null) {
            plugin().requestAdType(type);
        }
    }
}
