package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.AdConfigItemBean

/**
 * Interstitial（插屏瀑布流）插件接口
 */
interface IInterstitial {

    fun initInterstitialAd(count: Int, interList: List<AdConfigItemBean>?, isLog: Boolean)
}
