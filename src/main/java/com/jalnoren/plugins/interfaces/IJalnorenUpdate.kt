/*
 * App update plugin contract: update flags, the update action and an Int download status.
 */
package com.jalnoren.plugins.interfaces

/**
 * JalnorenUpdate（应用更新）插件接口
 */
interface IJalnorenUpdate {

    fun isUpdate(): Boolean

    fun isForceUpdate(): Boolean

    fun handleAppUpdate()

    fun getUpdateDownloadStatus(): Int
}
