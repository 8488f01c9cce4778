package com.jalnoren.plugin.bannermanager.advertiser

import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.base.BaseBanner
import com.jalnoren.listeners.BBAdListener

abstract class AdvertiserPresenter(protected val adapter: AdvertiserAdapter) {

    protected var listener: BBAdListener? = null

    fun load(listener: BBAdListener) {
        this.listener = listener
        // In debug builds a non-empty getDebugAdUnitId() replaces the configured ad unit id before
        // loading. The default empty result leaves the configured id unchanged.
        if (App.get().debug) {
            val debugAdUnitId = getDebugAdUnitId()
            if (!TextUtils.isEmpty(debugAdUnitId)) adapter.adConfigItem.setAdUnitId(debugAdUnitId)
        }
        startLoad()
    }

    protected open fun getDebugAdUnitId(): String = ""

    protected abstract fun startLoad()

    abstract fun show()

    abstract fun createBanner(): BaseBanner

    abstract fun getBanner(): BaseBanner?
}
