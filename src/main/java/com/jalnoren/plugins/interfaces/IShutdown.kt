/*
 * Shutdown plugin contract: an exit call for the super app and a setter for exit analytics.
 */
package com.jalnoren.plugins.interfaces

/**
 * Shutdown 插件接口
 */
interface IShutdown {

    fun exitGameForSuperApp()

    fun setExitGameAnalysis(type: Int, var1: String, var2: String, var3: String)
}
