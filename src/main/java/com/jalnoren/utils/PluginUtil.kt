/*
 * Registry of plugins keyed by name, in insertion order. getPlugin hides any plugin whose check()
 * fails, while getPluginWithoutCheck returns it anyway.
 */
package com.jalnoren.utils

import com.jalnoren.base.BasePlugin

/**
 * 插件查找：App 按插件列表创建的插件，以名称为键
 */
object PluginUtil {

    val plugins = LinkedHashMap<String, BasePlugin>()

    /**
     * 插件存在且 check() 通过时返回它，否则 null
     */
    fun getPlugin(name: String?): Any? {
        val plugin = plugins[name] ?: return null
        return if (plugin.check()) plugin else null
    }

    fun getPluginWithoutCheck(name: String?): Any? = plugins[name]
}
