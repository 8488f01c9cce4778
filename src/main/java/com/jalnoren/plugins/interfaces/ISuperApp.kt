/*
 * Super app plugin contract: it saves child data per app key, gets or sets app data as Strings,
 * and downloads from an OpenAppBean.
 */
package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.OpenAppBean

/**
 * SuperApp 插件接口
 */
interface ISuperApp {

    fun saveChildPackageData(appKey: String, params: String)

    fun getSuperAppDatas(): String

    fun getSuperAppGroupData(): String

    fun setSuperAppGroupData(data: String)

    fun getDefaultSuperAppData(): String

    fun downloadSuperApp(openAppBean: OpenAppBean)
}
