/*
 * Acts as the banner plugin. On creation it registers a debug page when debug mode is on, and it
 * forwards ad configuration to BannerManager. It also builds banner views: one createBannerView
 * returns whatever BannerManager has loaded, and the other builds a NativeBannerView for
 * bannerType 1 and returns null for any other type.
 */
package com.jalnoren.plugin.bannermanager

import android.view.View
import com.jalnoren.app.App
import com.jalnoren.base.BasePlugin
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.debug.CommandGroup
import com.jalnoren.debug.CommandPage
import com.jalnoren.interfaces.IBannerCallback
import com.jalnoren.plugin.bannermanager.manager.BannerManager
import com.jalnoren.plugin.bannermanager.nativebanner.NativeBannerView
import com.jalnoren.plugins.interfaces.IBannerManager
import com.jalnoren.plugins.pao.DebugSystemPao

/**
 * Describe：插件广告管理
 */
class PluginBannerManager : BasePlugin(), IBannerManager {

    companion object {
        const val TAG = "PluginBannerManager"
    }

    override fun onCreate() {
        super.onCreate()
        registerDebugPage()
    }

    override fun initAd(adConfigItemList: List<AdConfigItemBean>?) {
        BannerManager.loadAds(adConfigItemList)
    }

    /**
     * BannerManager.getLoadedBanner() is returned as is, so callers must handle null.
     */
    override fun createBannerView(): View? = BannerManager.getLoadedBanner()

    private fun registerDebugPage() {
        // Without debug mode no page is built or added, so the banner buttons are not offered.
        if (!App.getDebugConfig().isOpenDebug) return

        // The page holds one group, the add and remove buttons from BannerCommandGroup.
        val commandPage = CommandPage.Builder("Banner管理")
            .addCommandGroup(createDebugGroup())
            .build()
        DebugSystemPao.addCommandPage(commandPage)
    }

    override fun createBannerView(
        adItemBean: AdConfigItemBean,
        iBannerCallback: IBannerCallback
    ): View? {
        var bannerView: View? = null
        //创建原生banner
        when (adItemBean.bannerType) {
            //原生banner
            1 -> {
                bannerView = NativeBannerView(App.get(), adItemBean, iBannerCallback)
            }
        }
        return bannerView
    }

    private fun createDebugGroup(): CommandGroup {
        return BannerCommandGroup()
    }

}
