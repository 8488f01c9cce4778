/*
 * Banner ad plugin contract: checkBanner returns a Boolean for a config entry, and
 * createBannerView returns a View for that entry that may be null.
 */
package com.jalnoren.plugins.interfaces

import android.view.View
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IBannerCallback

/**
 * 第三方 banner 插件接口
 */
interface IBanner {

    fun checkBanner(adItemBean: AdConfigItemBean): Boolean

    fun createBannerView(adItemBean: AdConfigItemBean, iBannerCallback: IBannerCallback): View?
}
