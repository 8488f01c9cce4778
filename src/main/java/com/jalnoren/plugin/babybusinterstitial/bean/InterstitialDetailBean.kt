/*
 * Describes one interstitial entry whose serialized fields map to JSON keys, with local image
 * paths and a read flag kept beside them. Show counts live in InterstitialCache as strings under
 * appKey: showOnce increments the count and calls InterstitialManager.moveNext once the limit is
 * reached, isUpperLimit compares the count to the limit, and reset clears it.
 */
package com.jalnoren.plugin.babybusinterstitial.bean

import com.jalnoren.plugin.babybusinterstitial.data.InterstitialCache
import com.jalnoren.plugin.babybusinterstitial.data.InterstitialManager
import com.google.gson.annotations.SerializedName

class InterstitialDetailBean {
    var updatetime = ""

    @SerializedName("app_key")
    var appKey = ""

    @SerializedName("app_name")
    var appName = ""

    @SerializedName("app_image")
    var imageUrl = ""
    var localImagePath = ""

    @SerializedName("image")
    var iconUrl = ""
    var localIconPath = ""

    @SerializedName("is_push")
    var isPush = ""

    /**
     * 是否已经读取同时本地是否有资源
     */
    var isRead = false
        get() {
            return field
        }

    /**
     * 展示多少次
     */
    @SerializedName("show_num")
    private var showNum = 0

    /**
     * 播放一次
     */
    fun showOnce() {
        // parseInt throws unless the cached value for appKey is a numeric string.
        val showTimes = Integer.parseInt(InterstitialCache.get(appKey)) + 1

        InterstitialCache.put(appKey, showTimes.toString())

        // With showNum 3 and two earlier shows, showTimes becomes 3 and moveNext runs.
        if (showTimes >= showNum) {
            InterstitialManager.moveNext()
        }
    }

    /**
     * 是否已经上限
     */
    fun isUpperLimit(): Boolean {
        // A zero limit is raised to 1, so a single show reaches it.
        if (showNum == 0) {
            showNum = 1
        }
        return Integer.parseInt(InterstitialCache.get(appKey)) >= showNum
    }

    /**
     * 重置次数
     */
    fun reset() {
        InterstitialCache.remove(appKey)
    }

    /**
     * 只复制需要更新的数据
     */
    fun cloneSaveData(data: InterstitialDetailBean) {
        isRead = data.isRead
        localIconPath = data.localIconPath
        localImagePath = data.localImagePath
    }

}
