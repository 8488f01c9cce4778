/*
 * Kotlin object whose single call chains a nullable cast and ?. onto the StartupView lookup.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.plugins.interfaces.IStartupView

/**
 * StartupView（启动画面）插件代理；插件不存在时什么也不做
 */
object StartupViewPao {

    private const val PLUGIN_NAME = "StartupView"

    fun removeStartupView() {
        (BasePao.getPlugin(PLUGIN_NAME) as IStartupView?)?.removeStartupView()
    }
}
