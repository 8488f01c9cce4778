/*
 * Screen side for NineLogo entries: receives the filtered list and binds one entry into an
 * ImageView.
 */
package com.jalnoren.plugin.ninelogo.view

import android.widget.ImageView

import com.jalnoren.plugin.ninelogo.model.NineLogoBean

interface NineLogoView {
    /**
     * 展示数据
     */
    fun showItems(list: List<NineLogoBean>)

    /**
     * 绑定item
     */
    fun bindItem(view: ImageView, info: NineLogoBean)
}
