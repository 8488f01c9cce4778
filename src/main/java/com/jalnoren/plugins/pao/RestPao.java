/*
 * Static facade whose showRest fetches the Rest plugin by name through plugin() twice, once for
 * the null test and once for the call.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IRest;

/**
 * Rest 插件代理；插件不存在时不做事
 */
public class RestPao extends BasePao {

    private static final String PLUGIN_NAME = "Rest";

    private static IRest plugin() {
        return (IRest) getPlugin(PLUGIN_NAME);
    }

    public static void showRest() {
        if (plugin() != null) {
            plugin().showRest();
        }
    }
}
