/*
 * Hosts an IronSource banner layout inside a BaseBanner and maps IronSource banner callbacks onto
 * BaseBanner success or failure and BBAdListener events. On construction the layout is created
 * from the main activity, then repetition is enabled and a preload starts; any exception there is
 * reported as an SDK error. Each loadAd sets a new BannerListener on the same layout and then asks
 * IronSource to load into it. Failures reach the external listener only while isPreloadAd is set.
 */
package com.jalnoren.plugin.bannermanager.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.base.BaseBanner
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.utils.LogUtil
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener

@SuppressLint("ViewConstructor")
class IronSourceBannerView internal constructor(
    context: Context,
    val unitId: String,
    val tag: String,
    val listener: BBAdListener?
) : BaseBanner(context) {

    /**
     * Created in createBannerLayout. An uninitialized access in loadAd is caught and reported as
     * an SDK error.
     */
    private lateinit var bannerLayout: IronSourceBannerLayout

    init {
        try {
            createBannerLayout()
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
    private fun createBannerLayout() {
        bannerLayout = IronSource.createBanner(
            App.get().mainActivity,
            ISBannerSize.BANNER
        )
        addView(bannerLayout)
    }

    /**
     * 加载广告
     */
    override fun loadAd() {
        super.loadAd()
        listener?.onAdRequest(tag, unitId)
        try {
            // This flag is set per request, so only the first loaded or failed callback counts.
            var isReport = false
            bannerLayout.setBannerListener(object : BannerListener {
                override fun onBannerAdLoaded() {
                    if (!isReport) {
                        isReport = true
                        // Unlike the Admob view, the external listener hears of success before
                        // loadAdSuccess runs.
                        listener?.onAdLoaded(tag, unitId)
                        loadAdSuccess()
                    }
                }

                override fun onBannerAdLoadFailed(error: IronSourceError?) {
                    if (!isReport) {
                        isReport = true
                        // A null error yields a null message, which is passed on to the listener.
                        loadAdFail(error?.toString())
                    }
                }

                override fun onBannerAdClicked() {
                    listener?.onAdClicked(tag, unitId)
                }

                override fun onBannerAdScreenPresented() {
                    LogUtil.e(tag, "onBannerAdScreenPresented")
                }

                override fun onBannerAdScreenDismissed() {
                }

                override fun onBannerAdLeftApplication() {
                    LogUtil.e(tag, "onBannerAdLeftApplication")
                }

            })
            // An empty unit id loads without a placement name. Otherwise the unit id is passed as
            // the placement.
            if (TextUtils.isEmpty(unitId)) {
                IronSource.loadBanner(bannerLayout)
            } else {
                IronSource.loadBanner(bannerLayout, unitId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            reportSdkError()
        }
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
     * 通知探索
     */
    override fun explore() {
        // Unlike the Admob view, this does not call super.explore; only the listener is notified.
        listener?.onAdExplore(tag, unitId)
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

}
