/*
 * Debug view of the interstitial plugin that exposes the current waterfall list, which may be
 * null.
 */
package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.AdConfigItemBean

/**
 * Interstitial 插件的调试接口：当前的瀑布流
 */
interface IInterstitialTest {

    fun getInterList(): List<AdConfigItemBean>?
}
