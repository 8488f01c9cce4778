/*
 * Static facade over the ParentCenter plugin. payToLogin passes its from tag through, and
 * showParentCenter takes no arguments; both forward only after a by-name lookup through plugin()
 * and a null test.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IParentCenter;

/**
 * ParentCenter 插件代理；插件不存在时不做事
 */
public class ParentCenterPao extends BasePao {

    private static final String PLUGIN_NAME = "ParentCenter";

    private static IParentCenter plugin() {
        return (IParentCenter) getPlugin(PLUGIN_NAME);
    }

    public static void payToLogin(String from) {
        if (plugin() != null) {
            plugin().payToLogin(from);
        }
    }

    public static void showParentCenter() {
        if (plugin() != null) {
            plugin().showParentCenter();
        }
    }
}
