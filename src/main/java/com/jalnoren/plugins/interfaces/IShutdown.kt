package com.jalnoren.plugins.interfaces

/**
 * Shutdown 插件接口
 */
interface IShutdown {

    fun exitGameForSuperApp()
}
