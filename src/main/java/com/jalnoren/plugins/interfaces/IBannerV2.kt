package com.jalnoren.plugins.interfaces

import android.view.View
import com.jalnoren.ad.NativeAdListener
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IBannerCallback

/**
 * banner 新接口
 */
interface IBannerV2 {

    /**
     * 创建 Banner
     */
    fun createBannerView(adItemBean: AdConfigItemBean, iBannerCallback: IBannerCallback): View

    /**
     * 判断是否有广告缓存
     */
    fun checkBannerB(adItemBean: AdConfigItemBean): Boolean

    /**
     * 广告请求
     */
    fun makeNativeAdRequest(adItemBean: AdConfigItemBean, listener: NativeAdListener)

}
