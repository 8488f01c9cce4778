/*
 * Sends a native ad request to a plugin chosen by the config's advertiser type code. The code is
 * turned into a plugin name, and the plugin is looked up through PluginUtil and cast to IBannerV2.
 * The request and listener are then handed to that plugin, and any miss is reported straight back
 * through onAdLoadFail.
 */
package com.jalnoren.plugin.bannermanager.dispatch

import android.text.TextUtils
import com.jalnoren.ad.NativeAdListener
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugins.interfaces.IBannerV2
import com.jalnoren.utils.PluginUtil

object BannerPluginRouter {

    /**
     * 根据广告商类型找到对应插件并发起原生广告请求
     */
    fun loadNativeAd(config: AdConfigItemBean, listener: NativeAdListener) {
        val adType = config.advertiserType
        val pluginName = getPluginName(adType)
        // An unknown type code yields an empty name, which stops the request here before any
        // plugin lookup.
        if (TextUtils.isEmpty(pluginName)) {
            listener.onAdLoadFail("adType is`t supported")
            return
        }
        // A lookup that throws, or returns something that is not an IBannerV2, leaves plugin null;
        // the exception is only printed.
        val plugin = try {
            PluginUtil.getPluginWithoutCheck(pluginName) as? IBannerV2
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (plugin == null) {
            listener.onAdLoadFail("plugin is empty")
            return
        }
        plugin.makeNativeAdRequest(config, listener)

    }

    private fun getPluginName(adType: String): String {
        // Example: advertiserType "15" gives "ToutiaoAd", while "7" falls to the else branch and
        // gives "".
        return when (adType) {
            "13" -> {
                "Gdt"
            }
            "2" -> {
                "BaiduMobAds"
            }
            "15" -> {
                "ToutiaoAd"
            }
            "14" -> {
                "VivoAd"
            }
            "11" -> {
                "OppoNativeBanner"
            }
            "24" -> {
                "TopOn"
            }
            "99" -> {
                "CustomBanner"
            }
            else -> ""
        }
    }
}
