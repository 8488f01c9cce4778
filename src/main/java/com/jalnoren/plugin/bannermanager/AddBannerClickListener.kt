/*
 * Debug click handler, shared as one instance, that asks AdManager to show a banner, passing 0 and
 * the current activity's toString() as the key.
 */
package com.jalnoren.plugin.bannermanager

import android.view.View
import com.jalnoren.app.App
import com.jalnoren.plugin.admanager.manager.AdManager

/**
 * 调试页"添加Banner"：在当前页面展示 banner
 */
class AddBannerClickListener private constructor() : View.OnClickListener {

    companion object {
        val instance = AddBannerClickListener()
    }

    override fun onClick(v: View?) {
        // Does nothing when there is no current activity.
        val activity = App.get().curActivity ?: return
        AdManager.getInstance().showBanner(0, activity.toString())
    }
}
