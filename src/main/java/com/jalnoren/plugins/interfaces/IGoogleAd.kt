/*
 * International self-promotion plugin contract: it handles server or local data per type, returns
 * ad data as a String, and writes show times.
 */
package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.GoogleDataBean

/**
 * GoogleAd（国际版自有推广）插件接口
 */
interface IGoogleAd {

    fun onHandleGoogleData(bean: GoogleDataBean?, type: String)

    fun handleLocalData(type: String)

    fun getADData(type: String): String

    fun writeShowTime(key: String, updateTime: String, showNum: String)
}
