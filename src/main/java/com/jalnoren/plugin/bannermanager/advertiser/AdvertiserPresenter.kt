package com.jalnoren.plugin.bannermanager.advertiser

import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.base.BaseBanner
import com.jalnoren.listeners.BBAdListener

abstract class AdvertiserPresenter(protected val adapter: AdvertiserAdapter) {

    protected var listener: BBAdListener? = null

    fun load(listener: BBAdListener) {
        this.listener = listener
        // In debug builds a non-empty getAdUnitId2() replaces the configured ad unit id before
        // loading. The default empty result leaves the configured id unchanged.
        if (App.get().debug) {
            val adUnitId2 = getAdUnitId2()
            if (!TextUtils.isEmpty(adUnitId2)) adapter.adConfigItem.setAdUnitId(adUnitId2)
        }
        startLoad()
    }

    protected open fun getAdUnitId2(): String = ""

    protected abstract fun startLoad()

    abstract fun show()

    abstract fun createBanner(): BaseBanner

    abstract fun getBanner(): BaseBanner?
}
