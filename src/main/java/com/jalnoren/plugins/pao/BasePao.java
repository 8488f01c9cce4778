/*
 * Shared name lookup for the plugin facades, delegated to PluginUtil.INSTANCE; callers cast the
 * result themselves.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.utils.PluginUtil;

/**
 * Pao 基类：按名称取插件
 */
public class BasePao {

    public static Object getPlugin(String name) {
        return PluginUtil.INSTANCE.getPlugin(name);
    }
}
