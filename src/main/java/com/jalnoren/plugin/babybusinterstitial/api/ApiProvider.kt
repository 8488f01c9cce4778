/*
 * Creates the interstitial Retrofit service lazily, on first request, and returns the same
 * instance afterwards; the second null check inside the lock stops two threads from both creating
 * it.
 */
package com.jalnoren.plugin.babybusinterstitial.api

import com.jalnoren.utils.downloadutils.ApiManager

/**
 * 描述：插屏接口实例提供者，首次使用时创建
 *
 */
object ApiProvider {
    private var api: InterstitialApi? = null

    fun getApi(): InterstitialApi {
        if (api == null) {
            synchronized(ApiProvider::class.java) {
                if (api == null) {
                    api = ApiManager.getStringInstance()
                            .create(InterstitialApi::class.java)
                }
            }
        }
        return api!!
    }
}
