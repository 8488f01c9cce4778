/*
 * Carries one native ad's text, image and icon URLs and ids; the click, exposure and destroy hooks
 * do nothing here and are open for subclasses to override.
 */
package com.jalnoren.ad

import android.view.View
import android.view.ViewGroup

/**
 * 一条信息流（原生）广告：素材，以及由广告网络处理的点击、曝光与销毁
 *
 * @param isRenderByAd 为 true 时广告网络自己渲染，视图是 adView
 */
open class NativeAdResponse(
    val adType: String,
    val title: String,
    val desc: String,
    val imageUrl: String,
    val iconUrl: String,
    val appId: String,
    val unitId: String,
    val isRenderByAd: Boolean = false
) {

    /**
     * Reading adView before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var adView: ViewGroup

    open fun onHandleClick(view: View) {
    }

    open fun onExplore(view: View) {
    }

    open fun destroy() {
    }
}
