/*
 * Static facade over the HotFix plugin. Each method reads the plugin into a local once, so the
 * null test and the call see the same object.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IHotFix;

/**
 * HotFix 插件代理；插件不存在时不做事、补丁路径为 ""
 */
public class HotFixPao extends BasePao {

    private static final String PLUGIN_NAME = "HotFix";

    public static void startRequestServiceHotFixInfo() {
        IHotFix plugin = (IHotFix) getPlugin(PLUGIN_NAME);
        if (plugin != null) {
            plugin.startRequestServiceHotFixInfo();
        }
    }

    public static String getGamePatchPath() {
        IHotFix plugin = (IHotFix) getPlugin(PLUGIN_NAME);
        return plugin == null ? "" : plugin.getGamePatchPath();
    }
}
