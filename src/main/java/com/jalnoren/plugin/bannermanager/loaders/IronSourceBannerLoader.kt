/*
 * Presenter that initializes the IronSource SDK for banners against the main activity. It creates
 * IronSourceBannerView instances that share the adapter's unit id, tag and listener.
 */
package com.jalnoren.plugin.bannermanager.loaders

import com.jalnoren.app.App
import com.jalnoren.base.BaseBanner
import com.jalnoren.plugin.bannermanager.advertiser.AdvertiserAdapter
import com.jalnoren.plugin.bannermanager.advertiser.AdvertiserPresenter
import com.jalnoren.plugin.bannermanager.views.IronSourceBannerView
import com.ironsource.mediationsdk.IronSource

internal class IronSourceBannerLoader(adapter: AdvertiserAdapter) : AdvertiserPresenter(adapter) {

    /**
     * Holds the view from the latest createBanner until show clears it, so getBanner returns null
     * after show.
     */
    private var banner: BaseBanner? = null

    override fun startLoad() {
        try {
            // IronSource is initialized only for the BANNER ad unit and is given the main activity
            // rather than the application context. Any exception is printed and not rethrown.
            IronSource.init(
                App.get().mainActivity,
                adapter.config.adAppId,
                IronSource.AD_UNIT.BANNER
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createBanner(): BaseBanner {
        banner = IronSourceBannerView(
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

}
