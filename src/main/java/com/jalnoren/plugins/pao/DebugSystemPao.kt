/*
 * Kotlin object that forwards addCommandPage to the DebugSystem plugin; the as IDebugSystem? cast
 * lets null through, and ?. then skips the call.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.debug.CommandPage
import com.jalnoren.plugins.interfaces.IDebugSystem

/**
 * DebugSystem 插件代理；插件不存在时不做事
 */
object DebugSystemPao {

    private const val PLUGIN_NAME = "DebugSystem"

    fun addCommandPage(page: CommandPage) {
        (BasePao.getPlugin(PLUGIN_NAME) as IDebugSystem?)?.addCommandPage(page)
    }
}
