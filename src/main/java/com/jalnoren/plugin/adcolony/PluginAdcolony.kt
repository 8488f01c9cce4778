/*
 * Loads and shows AdColony interstitials through the shared plugin interface. init rejects any
 * format other than "2", resolves the app and zone ids, configures the SDK, and requests one
 * interstitial. The listener stores a filled ad in interstitialAd and forwards load, click, open
 * and close events to the callback. isLoaded and show read that one field, so init must finish
 * loading before show has anything to display.
 */
package com.jalnoren.plugin.adcolony

import android.app.Application
import android.text.TextUtils
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAppOptions
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyZone
import com.jalnoren.app.App
import com.jalnoren.base.BasePlugin
import com.jalnoren.interfaces.IInterstitial
import com.jalnoren.interfaces.IInterstitialCallback
import com.jalnoren.utils.CountryUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.ManifestUtil

/**
 * AdColony 插屏广告插件
 * <p>
 * GDPR 同意参数：0 表示不同意（需要 GDPR 合规）
 */
class PluginAdcolony : BasePlugin(), IInterstitial {

    companion object {
        const val TAG = "Adcolony"
    }

    /**
     * Holds at most one ready ad; it is set on fill, and cleared on expiry and on show.
     */
    private var interstitialAd: AdColonyInterstitial? = null

    /**
     * Only interstitials ("2") are handled; any other format fails at once with a tag built as
     * "Adcolony_" plus the unit id.
     */
    override fun init(callback: IInterstitialCallback?, adFormat: String?, appId: String?, adUnitId: String?) {
        if (!TextUtils.equals(adFormat, "2")) {
            if (callback != null) {
                callback.loadFailure(TAG + "_" + adUnitId, "无对应广告类型:" + adFormat)
            }
            return
        }
        var realAppId = appId
        var realAdUnitId = adUnitId
        // If either supplied id is empty, both are replaced by manifest values, even one that was
        // given; for example, a given appId with an empty adUnitId still takes both ids from the
        // manifest.
        if (TextUtils.isEmpty(realAppId) || TextUtils.isEmpty(realAdUnitId)) {
            realAppId = getAppId()
            realAdUnitId = getZoneId()
        }
        // TextUtils.isEmpty treats null as empty, so after this check both ids are non-null for
        // the !! below.
        if (TextUtils.isEmpty(realAppId) || TextUtils.isEmpty(realAdUnitId)) {
            if (callback != null) {
                callback.loadFailure(TAG + "_" + realAdUnitId, "key为空")
            }
            return
        }
        // The SDK is configured before each request, so a request never runs on an unconfigured
        // SDK.
        configureSdk(realAppId!!, realAdUnitId!!)
        AdColony.requestInterstitial(realAdUnitId, object : AdColonyInterstitialListener() {
            override fun onRequestFilled(ad: AdColonyInterstitial?) {
                LogUtil.i(TAG, "onRequestFilled")
                if (ad != null) {
                    // A null ad on fill is reported as "NoAd", so loadSuccess always means
                    // interstitialAd holds an ad.
                    interstitialAd = ad
                    if (callback != null) {
                        callback.loadSuccess(TAG, realAdUnitId)
                    }
                } else {
                    if (callback != null) {
                        callback.loadFailure(TAG + "_" + realAdUnitId, "NoAd")
                    }
                }
            }

            override fun onRequestNotFilled(zone: AdColonyZone?) {
                super.onRequestNotFilled(zone)
                LogUtil.i(TAG, "onRequestNotFilled")
                if (callback != null) {
                    callback.loadFailure(TAG + "_" + realAdUnitId, "NoAd")
                }
            }

            override fun onClicked(ad: AdColonyInterstitial?) {
                super.onClicked(ad)
                LogUtil.i(TAG, "onClicked")
                if (callback != null) {
                    callback.sendClickCb(TAG, realAdUnitId)
                }
            }

            // An expiring ad can no longer be shown, so it is dropped and a new one requested.
            override fun onExpiring(ad: AdColonyInterstitial?) {
                super.onExpiring(ad)
                LogUtil.i(TAG, "onExpiring")
                interstitialAd = null
                // Passing this reuses the same listener, so the new ad still reports to the same
                // callback and unit id.
                AdColony.requestInterstitial(realAdUnitId, this)
            }

            override fun onClosed(ad: AdColonyInterstitial?) {
                super.onClosed(ad)
                LogUtil.i(TAG, "onClosed")
                if (callback != null) {
                    callback.sendCloseCb(TAG, realAdUnitId)
                }
            }

            override fun onOpened(ad: AdColonyInterstitial?) {
                super.onOpened(ad)
                LogUtil.i(TAG, "onOpened")
                if (callback != null) {
                    callback.sendShowCb(TAG, realAdUnitId)
                }
            }
        })
    }

    override fun show(adUnitId: String?) {
        // The reference is cleared right after show, so isLoaded returns false until another init
        // fills a new ad.
        interstitialAd?.show()
        interstitialAd = null
    }

    /**
     * The adUnitId argument is ignored; the answer only reflects the single stored ad.
     */
    override fun isLoaded(adUnitId: String?): Boolean {
        return interstitialAd != null
    }

    private fun configureSdk(appId: String, zoneId: String) {
        // In the Europe-or-US case the SDK is configured with GDPR marked as required and the
        // consent string set; elsewhere no options are passed.
        if (CountryUtil.isEuropeOrUS()) {
            val options = AdColonyAppOptions().setGDPRConsentString("0").setGDPRRequired(true)
            AdColony.configure(App.get() as Application, options, appId, zoneId)
        } else {
            AdColony.configure(App.get() as Application, appId, zoneId)
        }
    }

    /**
     * Reads the fallback app id from the manifest by key fragment; init uses it only when the
     * caller's ids are empty.
     */
    private fun getAppId(): String {
        val value = ManifestUtil.getValueWithSubString("A62")
        return value
    }

    /**
     * Reads the fallback zone id the same way; it is paired with getAppId and always replaced
     * together with it.
     */
    private fun getZoneId(): String {
        val value = ManifestUtil.getValueWithSubString("A63")
        return value
    }
}
