/*
 * Contract for a plugin that shows a logout dialog built from two texts.
 */
package com.jalnoren.plugins.interfaces

/**
 * AccountLogout（退出登录）插件接口
 */
interface IAccountLogout {

    fun showLogoutDialog(text1: String, text2: String)
}
