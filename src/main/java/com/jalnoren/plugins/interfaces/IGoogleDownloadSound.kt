/*
 * Sound-pack plugin contract: the sound path, a loading view and a flag for whether to show it.
 */
package com.jalnoren.plugins.interfaces

/**
 * GoogleDownloadSound（下载游戏声音包）插件接口
 */
interface IGoogleDownloadSound {

    fun gameGetSoundPath(): String

    fun isShowLoadingView(): Boolean

    fun showLoadingView()
}
