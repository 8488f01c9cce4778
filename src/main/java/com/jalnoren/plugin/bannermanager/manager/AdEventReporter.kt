/*
 * Sends banner ad lifecycle events (request, loaded, failed, exposure, click) to AiolosAnalytics,
 * each under its own fixed event id. The SDK name is passed as a parameter, and most events also
 * get a detail string of the form sdkName_msg.
 */
package com.jalnoren.plugin.bannermanager.manager

import com.jalnoren.analytics.AiolosAnalytics

object AdEventReporter {

    // 事件ID
    private const val eventFirst = "3d268a41-8ac8-4094-96e1-4ebb95f2bf33"
    private const val eventAll = "f289f8be-10ae-4b3f-8257-5dc487c6d212"
    private const val eventFailed = "79403a4a-8373-4825-8353-c87c6c6e873a"
    private const val eventLoaded = "4044d04c-7d87-4171-a0d7-25d8311af4e0"
    private const val eventExplore = "0ea2961d-b4af-4f78-8f3a-9af9c372481e"
    private const val eventClick = "04b5712f-ad43-49d5-b501-e7f33cb33523"

    // 广告请求
    fun recordRequest(loadingIndex: Int, sdkName: String?, msg: String?) {
        val detail = "${sdkName}_$msg"
        // Only the first presenter of a pass also counts toward the first-request event. For
        // example, index 0 with sdkName X and msg ok records X_ok under both ids, while index 2
        // records it only under the all-requests id.
        if (loadingIndex == 0) {
            AiolosAnalytics.get().recordEvent(eventFirst, sdkName, detail)
        }
        AiolosAnalytics.get().recordEvent(eventAll, sdkName, detail)
    }

    // 广告加载成功
    fun recordLoaded(sdkName: String?, msg: String?) {
        AiolosAnalytics.get().recordEvent(eventLoaded, sdkName, "${sdkName}_$msg")
    }

    // 广告加载失败
    fun recordFailed(sdkName: String?, msg: String?) {
        // Unlike the other events, a failure records msg alone, without the SDK name prefix.
        AiolosAnalytics.get().recordEvent(eventFailed, sdkName, msg)
    }

    // 广告曝光
    fun recordExplore(sdkName: String?, msg: String?) {
        AiolosAnalytics.get().recordEvent(eventExplore, sdkName, "${sdkName}_$msg")
    }

    // 广告点击
    fun recordClick(sdkName: String?, msg: String?) {
        AiolosAnalytics.get().recordEvent(eventClick, sdkName, "${sdkName}_$msg")
    }
}
