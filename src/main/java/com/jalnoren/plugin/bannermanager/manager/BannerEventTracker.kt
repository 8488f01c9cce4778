package com.jalnoren.plugin.bannermanager.manager

import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.LogUtil

/**
 * Reports banner ad events to both UmengAnalytics and AiolosAnalytics under fixed event names,
 * with the caller's name as the event value. Exposure and click reports made from an activity
 * whose name contains WebViewActivity also count toward a second event. That event is split into
 * Banner1 or Banner2 by the suffix of the name.
 */
object BannerEventTracker {
    // 事件名
    val defaultEvent = "c739207825eb4dc19463f5a2008a1fc5"

    val eventWithParams = "e8eb0cbddd834d24b56f55bcc3788273"

    val eventExposure = "02e47f8cce6f48cfb19ab98f1c46d538"
    val eventClick = "49186dd119ff44668fd9300988dd95db"

    fun reportEvent(name: String) {
        UmengAnalytics.get().sendEvent(defaultEvent, name)
        AiolosAnalytics.get().recordEvent(defaultEvent, name)
    }

    fun reportEventWithMap(name: String, params: String?) {
        // Nothing is sent when params is null or empty, so neither analytics service sees the
        // event.
        if (TextUtils.isEmpty(params)) return
        UmengAnalytics.get().sendEventWithMap(eventWithParams, name, params)
        AiolosAnalytics.get().recordEvent(eventWithParams, name, params)
    }

    // 活动页面的广告另外按 Banner1 / Banner2 统计
    val eventBannerExposure = "e3843365-62ca-44e5-a2f7-56c1efacabde"
    val eventBannerClick = "457820ae-0a37-4df5-ba2e-9449b5a60968"
    fun reportExposure(name: String, activityName: String) {
        UmengAnalytics.get().sendEvent(eventExposure, name)
        AiolosAnalytics.get().recordEvent(eventExposure, name)
        // Example: name homeBannerB2 with an activityName containing WebViewActivity sends
        // eventExposure with homeBannerB2, then eventBannerExposure with Banner2. A name with
        // neither suffix gets only the general event.
        if (activityName.contains("WebViewActivity")) {
            LogUtil.e("===UmUtil====", "===活动页面广告曝光,传递参数为：$name")
            if (name.endsWith("BannerB1")) {
                UmengAnalytics.get().sendEvent(eventBannerExposure, "Banner1")
                AiolosAnalytics.get().recordEvent(eventBannerExposure, "Banner1")
            } else if (name.endsWith("BannerB2")) {
                UmengAnalytics.get().sendEvent(eventBannerExposure, "Banner2")
                AiolosAnalytics.get().recordEvent(eventBannerExposure, "Banner2")
            }
        }
    }

    fun reportClick(name: String, activityName: String) {
        UmengAnalytics.get().sendEvent(eventClick, name)
        AiolosAnalytics.get().recordEvent(eventClick, name)
        // This is the same split as in reportExposure, but under the click event ids.
        if (activityName.contains("WebViewActivity")) {
            LogUtil.e("===UmUtil====", "===活动页面广告点击,传递参数为：$name")
            if (name.endsWith("BannerB1")) {
                UmengAnalytics.get().sendEvent(eventBannerClick, "Banner1")
                AiolosAnalytics.get().recordEvent(eventBannerClick, "Banner1")
            } else if (name.endsWith("BannerB2")) {
                UmengAnalytics.get().sendEvent(eventBannerClick, "Banner2")
                AiolosAnalytics.get().recordEvent(eventBannerClick, "Banner2")
            }
        }
    }

    fun getChannelName(type: String): String {
        // Any code other than 24 or 2, including an empty string, maps to Other.
        return when (type) {
            "24" -> "Topon"
            "2" -> "Baidu"
            else -> "Other"
        }
    }

}
