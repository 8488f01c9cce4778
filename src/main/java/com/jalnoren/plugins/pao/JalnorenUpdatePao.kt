/*
 * Kotlin object over the JalnorenUpdate plugin; each member calls plugin(), a nullable cast, and
 * falls back through ?. and ?: when the result is null.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.plugins.interfaces.IJalnorenUpdate

/**
 * JalnorenUpdate 插件代理；插件不存在时没有更新
 */
object JalnorenUpdatePao {

    private const val PLUGIN_NAME = "JalnorenUpdate"

    private fun plugin(): IJalnorenUpdate? = BasePao.getPlugin(PLUGIN_NAME) as IJalnorenUpdate?

    fun isUpdate(): Boolean = plugin()?.isUpdate() ?: false

    fun isForceUpdate(): Boolean = plugin()?.isForceUpdate() ?: false

    fun handleAppUpdate() {
        plugin()?.handleAppUpdate()
    }

    /**
     * No plugin yields 0, the same value a plugin may itself report.
     */
    fun getUpdateDownloadStatus(): Int = plugin()?.getUpdateDownloadStatus() ?: 0
}
