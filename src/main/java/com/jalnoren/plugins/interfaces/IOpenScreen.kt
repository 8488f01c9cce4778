/*
 * Splash ad plugin contract: check and preload take a config entry, and preload also takes its own
 * callback. isOpenScreenReady returns a Boolean, and showOpenScreen takes a container ViewGroup
 * and a show callback.
 */
package com.jalnoren.plugins.interfaces

import android.view.ViewGroup
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IPreloadOpenScreenCallback
import com.jalnoren.interfaces.IShowOpenScreenCallback

/**
 * 开屏广告插件接口
 */
interface IOpenScreen {

    fun checkOpenScreen(adItemBean: AdConfigItemBean): Boolean

    fun preloadOpenScreen(adItemBean: AdConfigItemBean, callback: IPreloadOpenScreenCallback)

    fun isOpenScreenReady(): Boolean

    fun showOpenScreen(container: ViewGroup, callback: IShowOpenScreenCallback)
}
