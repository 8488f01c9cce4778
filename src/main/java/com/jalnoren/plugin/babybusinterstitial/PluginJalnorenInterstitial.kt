/*
 * Adapts the in-house cross-promotion interstitial to the plugin interface. init checks the
 * network first, then hands interstitial requests to InterstitialManager and reports other formats
 * as failures. Loading, readiness and showing all go through that manager, so this class holds no
 * state of its own.
 */
package com.jalnoren.plugin.babybusinterstitial

import android.text.TextUtils
import com.jalnoren.base.BasePlugin
import com.jalnoren.interfaces.IInterstitial
import com.jalnoren.interfaces.IInterstitialCallback
import com.jalnoren.plugin.babybusinterstitial.data.InterstitialManager
import com.jalnoren.utils.NetUtil

/**
 * 描述：自家交叉推广插屏
 *
 */
class PluginJalnorenInterstitial : BasePlugin(), IInterstitial {

    override fun init(
        callback: IInterstitialCallback?,
        adFormat: String?,
        appId: String?,
        adUnitId: String?
    ) {
        //无网络不请求
        if (!NetUtil.isNetActive()) {
            // Without a network both the analytics key and the load failure are sent, and
            // InterstitialManager is never reached.
            callback?.apply {
                sendUmAdKey("JalnorenInterstitial", "无网络")
                loadFailure("JalnorenInterstitial", "无网络")
            }
            return
        }
        //只处理插屏
        if (TextUtils.equals("2", adFormat)) {
            InterstitialManager.loadAd(callback)
        } else {
            callback?.apply {
                sendUmAdKey("JalnorenInterstitial", "无对应广告类型:$adFormat")
                loadFailure("JalnorenInterstitial", "无对应广告类型:$adFormat")
            }
        }
    }

    override fun isLoaded(adUnitId: String?): Boolean {
        // Readiness comes from the manager, not from the adUnitId argument.
        return InterstitialManager.isCurrentRead()
    }

    override fun show(adUnitId: String?) {
        InterstitialManager.showAd()
    }

    /**
     * Always true, so this plugin does not block its own use.
     */
    override fun check(): Boolean {
        return true
    }

}
