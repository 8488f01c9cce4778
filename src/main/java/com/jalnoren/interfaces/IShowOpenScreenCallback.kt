/*
 * Open-screen ad display events: show, click, dismiss and error, each tagged with the ad network
 * name.
 */
package com.jalnoren.interfaces

/**
 * 开屏广告展示回调，参数是广告网络名
 */
interface IShowOpenScreenCallback {

    fun onShow(type: String)

    fun onClick(type: String)

    fun onDismiss(type: String)

    fun onError(type: String, errorCode: String)
}
