/*
 * Single-expression gate: the cast admits null, ?. then skips isAllow, and ?: turns the missing
 * result into false.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.plugins.interfaces.IGooglePlayNBO

/**
 * GooglePlayNBO 插件代理；插件不存在时不允许
 */
object GooglePlayNBOPao {

    private const val PLUGIN_NAME = "GooglePlayNBO"

    fun isAllow(): Boolean = (BasePao.getPlugin(PLUGIN_NAME) as IGooglePlayNBO?)?.isAllow() ?: false
}
