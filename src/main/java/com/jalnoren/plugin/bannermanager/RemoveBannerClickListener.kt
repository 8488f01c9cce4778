/*
 * Debug click handler, shared as one instance, that removes the current activity's banner, keyed
 * by its toString() as the add handler does; with no current activity it does nothing.
 */
package com.jalnoren.plugin.bannermanager

import android.view.View
import com.jalnoren.app.App
import com.jalnoren.plugin.admanager.loader.BannerManager

/**
 * 调试页"移除Banner"：移除当前页面的 banner
 */
class RemoveBannerClickListener private constructor() : View.OnClickListener {

    companion object {
        val instance = RemoveBannerClickListener()
    }

    override fun onClick(v: View?) {
        val activity = App.get().curActivity ?: return
        BannerManager.getInstance().removeBanner(activity.toString())
    }
}
