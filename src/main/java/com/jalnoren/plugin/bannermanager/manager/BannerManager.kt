/*
 * Keeps an ordered list of banner presenters built from config entries and loads them one at a
 * time as a waterfall. loadingIndex is the shared state: -1 means idle, and any other value is the
 * position whose load is in flight. Each BannerLoadListener carries the position it was created
 * for. A successful load or an ad close ends the pass, a failure moves on to the next position,
 * and getLoadedBanner hands out the first banner that reports itself loaded.
 */
package com.jalnoren.plugin.bannermanager.manager

import android.view.View
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugin.bannermanager.adapters.AdmobBannerAdapter
import com.jalnoren.plugin.bannermanager.adapters.IronSourceBannerAdapter
import com.jalnoren.plugin.bannermanager.advertiser.AdvertiserAdapter
import com.jalnoren.plugin.bannermanager.advertiser.AdvertiserPresenter
import com.jalnoren.plugin.bannermanager.loaders.AdmobBannerLoader
import com.jalnoren.plugin.bannermanager.loaders.IronSourceBannerLoader
import com.jalnoren.plugins.pao.LogPao
import com.jalnoren.utils.LogUtil

object BannerManager {

    private const val TAG = "BannerManager"

    private val presenters = ArrayList<AdvertiserPresenter>()
    private var loadingIndex = -1

    fun loadAds(adConfigList: List<AdConfigItemBean?>?) {
        buildPresenters(adConfigList)
        loadIfIdle()
    }

    fun getLoadedBanner(): View? {
        // Presenters are checked in list order, so an earlier position wins when several banners
        // are loaded. When none is loaded, a new pass starts only if no load is running.
        presenters.forEach { presenter ->
            val banner = presenter.getBanner()
            if (banner != null && banner.isAdLoaded()) {
                presenter.show()
                return banner as View
            }
        }
        loadIfIdle()
        return null
    }

    private fun loadIfIdle() {
        if (presenters.isEmpty()) {
            LogPao.addAdLog("$TAG:广告加载异常，广告处理未完成")
            return
        }
        if (loadingIndex != -1) {
            LogPao.addAdLog("$TAG:广告正在加载中，位置:$loadingIndex")
            return
        }
        loadNext()
    }

    private fun loadNext() {
        // Example: with three presenters, failures at 0, 1 and 2 push loadingIndex to 3, which
        // ends the pass here and sets it back to -1.
        if (loadingIndex >= presenters.size) {
            LogPao.addAdLog("$TAG:广告加载越界，位置:$loadingIndex")
            resetLoading()
            return
        }
        if (loadingIndex == -1) {
            loadingIndex = 0
        }
        val index = loadingIndex
        val presenter = presenters[index]
        // The listener gets the index captured now, so its later callbacks can be matched against
        // loadingIndex.
        presenter.load(BannerLoadListener(index))
        presenter.createBanner()
    }

    private fun buildPresenters(adConfigList: List<AdConfigItemBean?>?) {
        // On null or empty input the existing presenters are kept, so an earlier list stays in
        // use.
        if (adConfigList.isNullOrEmpty()) {
            LogPao.addAdLog("$TAG:广告数据为空")
            return
        }
        presenters.clear()
        for (i in 0 until adConfigList.size) {
            val adConfigBean = adConfigList[i]
            if (adConfigBean == null) {
                LogPao.addAdLog("广告数据位置$i:数据为空")
                continue
            }
            val adapter = createAdapter(adConfigBean) ?: continue
            // An entry is skipped if it is null, if its advertiser type has no adapter, if it
            // fails isValid, or if no presenter matches the type. Skipped entries leave no gap, so
            // positions count only the kept entries.
            if (!adapter.isValid()) continue
            val presenter = createPresenter(adapter) ?: continue
            presenters.add(presenter)
        }
    }

    private fun createAdapter(adConfigBean: AdConfigItemBean): AdvertiserAdapter? = when (adConfigBean.advertiserType) {
        "8" -> AdmobBannerAdapter(adConfigBean)
        "15" -> IronSourceBannerAdapter(adConfigBean)
        else -> {
            LogPao.addAdLog("广告类型不支持:" + adConfigBean.advertiserType)
            null
        }
    }

    private fun createPresenter(adapter: AdvertiserAdapter): AdvertiserPresenter? = when (adapter.adConfigItem.advertiserType) {
        "8" -> AdmobBannerLoader(adapter)
        "15" -> IronSourceBannerLoader(adapter)
        else -> null
    }

    private fun resetLoading() {
        LogPao.addAdLog("$TAG:广告加载结束")
        loadingIndex = -1
    }

    // 加载失败时依次尝试下一个广告位
    private class BannerLoadListener(private val index: Int) : BBAdListener {
        override fun onAdRequest(name: String?, msg: String?) {
            LogUtil.e(TAG, "$name:$msg")
            AdEventReporter.recordRequest(index, name, msg)
        }

        override fun onAdLoaded(name: String?, msg: String?) {
            LogUtil.e(TAG, "$name:$msg")
            AdEventReporter.recordLoaded(name, msg)
            resetLoading()
        }

        override fun onAdFailedToLoad(name: String?, msg: String?) {
            LogUtil.e(TAG, "$name:$msg")
            AdEventReporter.recordFailed(name, msg)
            // On failure the next presenter in list order is tried. Past the last one, loadNext
            // ends the pass. A listener of an abandoned pass leaves the current one alone.
            if (index != loadingIndex) return
            loadingIndex += 1
            loadNext()
        }

        override fun onAdExplore(name: String?, msg: String?) {
            LogUtil.e(TAG, "$name:$msg")
            AdEventReporter.recordExplore(name, msg)
        }

        override fun onAdClicked(name: String?, msg: String?) {
            LogUtil.e(TAG, "$name:$msg")
            AdEventReporter.recordClick(name, msg)
        }

        override fun onAdClose(name: String?, msg: String?) {
            LogUtil.e(TAG, "$name:$msg")
            // Closing an ad clears any pass in progress and, through loadIfIdle, starts a new one
            // from position 0.
            loadingIndex = -1
            loadIfIdle()
        }
    }
}
