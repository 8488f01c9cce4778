/*
 * Reports an open-screen ad preload request, and a failure together with its error code.
 */
package com.jalnoren.interfaces

/**
 * 开屏广告预加载回调
 */
interface IPreloadOpenScreenCallback {

    fun onRequest(type: String)

    fun onError(type: String, errorCode: String)
}
