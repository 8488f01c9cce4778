/*
 * Wraps a Google Mobile Ads AdView in a BaseBanner and turns SDK callbacks into BaseBanner success
 * or failure plus BBAdListener events. Construction sets up the AdView, enables repetition and
 * starts a preload, and a throw at any of these steps is reported as an SDK error through
 * loadAdFail. Each loadAd installs a fresh AdListener before requesting, so results are tied to
 * that request. Failures reach the external listener only while isPreloadAd is set.
 */
package com.jalnoren.plugin.bannermanager.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.jalnoren.app.App
import com.jalnoren.base.BaseBanner
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.utils.LogUtil
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

@SuppressLint("ViewConstructor")
class AdmobBannerView internal constructor(
    context: Context,
    val unitId: String,
    val tag: String,
    val listener: BBAdListener?
) : BaseBanner(context) {

    /**
     * Assigned in setupAdView. If construction threw first, the later access in loadAd throws
     * inside its try and is reported as an SDK error.
     */
    private lateinit var adView: AdView

    init {
        try {
            setupAdView()
            setRepeat(true)
            startPreLoad()
        } catch (e: Exception) {
            e.printStackTrace()
            reportSdkError()
        }
    }

    /**
     * 初始化横幅广告
     */
    private fun setupAdView() {
        adView = AdView(App.get())
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = unitId
        addView(adView)
    }

    /**
     * 加载广告
     */
    override fun loadAd() {
        super.loadAd()
        listener?.onAdRequest(tag, unitId)
        val extras = Bundle()
        // This extras flag, together with tagForChildDirectedTreatment, marks every request as
        // child-directed.
        extras.putBoolean("tag_for_under_age_of_consent", true)
        val adRequest = AdRequest.Builder()
            .tagForChildDirectedTreatment(true)
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        try {
            // Captured by this request's listener, so only the first load or failure callback is
            // reported. Any later load or failure callback on the same listener is ignored.
            var isReport = false
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    if (!isReport) {
                        isReport = true
                        reportLoadSuccess()
                        listener?.onAdLoaded(tag, unitId)
                    }
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    if (!isReport) {
                        isReport = true
                        loadAdFail(errorCode.toString())
                    }
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    listener?.onAdClicked(tag, unitId)
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    LogUtil.e("BannerManager", "Impression")
                }
            }
            adView.loadAd(adRequest)
        } catch (e: Exception) {
            e.printStackTrace()
            reportSdkError()
        }
    }

    /**
     * 通知加载成功
     */
    private fun reportLoadSuccess() {
        loadAdSuccess()
    }

    override fun loadAdFail(errorMsg: String?) {
        super.loadAdFail(errorMsg)
        if (isPreloadAd) {
            // The failure key joins tag and unit id; for example, tag "home" and unit "u1" give
            // "home_u1".
            listener?.onAdFailedToLoad("${tag}_${unitId}", errorMsg)
        }
    }

    /**
     * 通知sdk异常
     */
    private fun reportSdkError() {
        loadAdFail("sdk异常")
    }

    override fun onDetachedFromWindow() {
        listener?.onAdClose(tag, unitId)
        super.onDetachedFromWindow()
    }

    override fun explore() {
        super.explore()
        listener?.onAdExplore(tag, unitId)
    }

}
