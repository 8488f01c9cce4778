/*
 * Debug panel plugin contract that takes CommandPage objects through addCommandPage.
 */
package com.jalnoren.plugins.interfaces

import com.jalnoren.debug.CommandPage

/**
 * DebugSystem（调试面板）插件接口
 */
interface IDebugSystem {

    fun addCommandPage(page: CommandPage)
}
