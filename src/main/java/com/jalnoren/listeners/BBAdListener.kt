/*
 * Listener for one ad's load lifecycle, from request through load or failure to exposure, click
 * and close; either argument may be null.
 */
package com.jalnoren.listeners

/**
 * 广告加载过程的回调：参数为广告名与说明（广告位 id 或错误）
 */
interface BBAdListener {

    fun onAdRequest(name: String?, msg: String?)

    fun onAdLoaded(name: String?, msg: String?)

    fun onAdFailedToLoad(name: String?, msg: String?)

    fun onAdExplore(name: String?, msg: String?)

    fun onAdClicked(name: String?, msg: String?)

    fun onAdClose(name: String?, msg: String?)
}
