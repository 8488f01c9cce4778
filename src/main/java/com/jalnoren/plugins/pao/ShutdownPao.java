/*
 * Static facade over the Shutdown plugin; each method reads the plugin into a local once, tests it
 * for null and forwards. setExitGameAnalysis passes type and the three strings through unchanged.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IShutdown;

/**
 * Shutdown 插件代理；插件不存在时不做事
 */
public class ShutdownPao extends BasePao {

    private static final String PLUGIN_NAME = "Shutdown";

    public static void exitGameForSuperApp() {
        IShutdown plugin = (IShutdown) getPlugin(PLUGIN_NAME);
        if (plugin != null) {
            plugin.exitGameForSuperApp();
        }
    }

    public static void setExitGameAnalysis(int type, String var1, String var2, String var3) {
        IShutdown plugin = (IShutdown) getPlugin(PLUGIN_NAME);
        if (plugin != null) {
            plugin.setExitGameAnalysis(type, var1, var2, var3);
        }
    }
}
