/*
 * Plugin contract for an interstitial shown by the game; showNative returns a Boolean.
 */
package com.jalnoren.plugins.interfaces

/**
 * 游戏展示插屏广告
 */
interface INative {

    fun showNative(): Boolean
}
