/*
 * Actions offered for NineLogo entries: load them into a view, open one, record that one was
 * shown, and preload data.
 */
package com.jalnoren.plugin.ninelogo.presenter

import android.content.Context
import com.jalnoren.plugin.ninelogo.model.NineLogoBean

interface NineLogoPresenter {
    /**
     * 载入数据
     */
    fun loadData()

    /**
     * 打开Item
     */
    fun openItem(context: Context, bean: NineLogoBean, position: Int)

    /**
     * 记录数据
     */
    fun recordShow(bean: NineLogoBean)

    /**
     * 预加载
     */
    fun preload()
}
