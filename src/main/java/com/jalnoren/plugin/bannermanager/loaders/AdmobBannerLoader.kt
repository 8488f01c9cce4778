/*
 * Presenter that initializes the Google Mobile Ads SDK with the validated app id. It builds an
 * AdmobBannerView wired to the adapter's unit id, tag and listener.
 */
package com.jalnoren.plugin.bannermanager.loaders

import com.jalnoren.app.App
import com.jalnoren.base.BaseBanner
import com.jalnoren.plugin.bannermanager.advertiser.AdvertiserAdapter
import com.jalnoren.plugin.bannermanager.advertiser.AdvertiserPresenter
import com.jalnoren.plugin.bannermanager.views.AdmobBannerView
import com.google.android.gms.ads.MobileAds

internal class AdmobBannerLoader(adapter: AdvertiserAdapter) : AdvertiserPresenter(adapter) {

    /**
     * Holds the view from the latest createBanner until show clears it, so getBanner returns null
     * after show.
     */
    private var banner: BaseBanner? = null

    override fun startLoad() {
        try {
            MobileAds.initialize(App.get(), adapter.config.adAppId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createBanner(): BaseBanner {
        banner = AdmobBannerView(
            App.get(),
            adapter.config.adUnitId,
            adapter.tag,
            listener
        )
        return banner!!
    }

    override fun getBanner(): BaseBanner? {
        return banner
    }

    override fun show() {
        banner = null
    }

    override fun getDebugAdUnitId(): String {
        return "ca-app-pub-3940256099942544/6300978111"
    }

}
