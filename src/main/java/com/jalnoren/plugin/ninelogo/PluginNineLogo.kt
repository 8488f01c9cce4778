/*
 * Plugin that covers the main activity with the nine-icon view on the first resume, and removes it
 * for good once removeNineLogo runs. From then on, gameStarted stops it from ever being shown
 * again.
 */
package com.jalnoren.plugin.ninelogo

import android.view.ViewGroup
import com.jalnoren.app.App
import com.jalnoren.base.BasePlugin
import com.jalnoren.plugin.ninelogo.view.NineLogoView2

/**
 * 首屏九图标插件：主界面第一次显示时盖上九图标页，开始游戏时移除
 */
class PluginNineLogo : BasePlugin() {

    private var nineLogoView: NineLogoView2? = null
    private var gameStarted = false

    override fun onResume() {
        if (nineLogoView != null || gameStarted) {
            return
        }
        // Only removeNineLogo sets gameStarted, and the view receives this plugin, so the flag
        // must be checked again after construction before the view is attached.
        val view = NineLogoView2(App.get().mainActivity, this)
        // 没有图标时，构造中已开始游戏
        if (!gameStarted) {
            nineLogoView = view
            App.get().mainActivity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun removeNineLogo() {
        gameStarted = true
        (nineLogoView?.parent as? ViewGroup)?.removeView(nineLogoView)
        nineLogoView = null
    }
}
