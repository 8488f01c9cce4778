/*
 * Contract for the domestic self-ad system: get ad data by type, handle local data, and process
 * server data, which may be null.
 */
package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.DomesticDataBean

/**
 * BBAdSystem（国内版自有广告系统）插件接口
 */
interface IBBAdSystem {

    fun getADData(type: String): String

    fun handleLocalData(type: String)

    fun onHandleData(bean: DomesticDataBean?, type: String)
}
