/*
 * Startup screen plugin contract with one call, removeStartupView.
 */
package com.jalnoren.plugins.interfaces

/**
 * StartupView（启动画面）插件接口
 */
interface IStartupView {

    fun removeStartupView()
}
