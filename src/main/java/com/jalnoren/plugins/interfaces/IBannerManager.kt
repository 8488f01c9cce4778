/*
 * Banner manager plugin contract: initAd takes a config list that may be null, and both
 * createBannerView overloads return a View that may be null.
 */
package com.jalnoren.plugins.interfaces

import android.view.View
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IBannerCallback

/**
 * BannerManager 插件接口
 */
interface IBannerManager {

    fun initAd(adConfigItemList: List<AdConfigItemBean>?)

    fun createBannerView(): View?

    fun createBannerView(adItemBean: AdConfigItemBean, iBannerCallback: IBannerCallback): View?
}
