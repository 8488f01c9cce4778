/*
 * Declares the callbacks a native feed ad reports through: the view to fill, clicks, a list of
 * loaded responses, and failures whose message is meant to be one of the constants below.
 */
package com.jalnoren.ad

import android.view.View

/**
 * 信息流广告监听接口
 *
 */
interface NativeAdListener {
    /**
     * Failure messages passed as errorMsg to onAdLoadFail, so callers can compare against them.
     */
    companion object {
        const val ERROR_PLUGIN_IS_EMPTY = "plugin is empty"
        const val ERROR_ID_IS_EMPTY = "ID is empty"
        const val ERROR_AD_TYPE_NOT_SUPPORTED = "adType is`t supported"
        const val ERROR_AD_FORMAT_NOT_SUPPORTED = "format is`t supported"
        const val ERROR_AD_INIT_FAIL = "ad init fail"
        const val ERROR_NOT_NET = "no net"//没网
        const val ERROR_NO_AD = "no ad"//没有广告加载成功
    }

    /**
     * 获取视图
     */
    fun getAdView(): View

    /**
     * 广告点击回调
     */
    fun onAdClick()

    /**
     * 广告加载成功回调
     */
    fun onAdLoad(responseList: List<NativeAdResponse>)

    /**
     * 广告加载失败回调，错误信息参考上方的错误常量
     */
    fun onAdLoadFail(errorMsg: String)
}
