/*
 * Forwards banner setup and banner view creation to the plugin registered as "BannerManager". The
 * plugin is looked up again on every call, so each method does nothing or returns null when no
 * plugin is available.
 */
package com.jalnoren.plugins.pao

import android.view.View
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IBannerCallback
import com.jalnoren.plugins.interfaces.IBannerManager
import com.jalnoren.utils.PluginUtil

/**
 * BannerManager 插件代理类
 */
object BannerManagerPao {

    private const val PLUGIN_NAME: String = "BannerManager"

    fun initAd(adConfigItemList: List<AdConfigItemBean>?) {
        getPlugin()?.initAd(adConfigItemList)
    }

    fun createBannerView(): View? {
        return getPlugin()?.createBannerView()
    }

    fun createBannerView(adItemBean: AdConfigItemBean, callback: IBannerCallback): View? {
        return getPlugin()?.createBannerView(adItemBean, callback)
    }

    private fun getPlugin(): IBannerManager? {
        return try {
            // Any exception from the lookup or the cast is printed and becomes null instead of
            // propagating to callers.
            PluginUtil.getPlugin(PLUGIN_NAME) as IBannerManager?
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
