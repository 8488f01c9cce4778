/*
 * Hot-fix plugin contract: it starts the patch-info request and gives the game patch path.
 */
package com.jalnoren.plugins.interfaces

/**
 * HotFix 插件接口
 */
interface IHotFix {

    fun startRequestServiceHotFixInfo()

    fun getGamePatchPath(): String
}
