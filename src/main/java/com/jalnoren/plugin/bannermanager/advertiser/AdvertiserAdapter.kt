/*
 * Decides whether one banner config entry can be used: the entry must have the banner format,
 * every SDK class the subclass names must load, and the subclass's parameter check must pass. The
 * checks run in that order and stop at the first failure, which is logged with the tag.
 */
package com.jalnoren.plugin.bannermanager.advertiser

import com.jalnoren.app.App
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.admanager.support.AdManagerConstants
import com.jalnoren.plugins.pao.LogPao

abstract class AdvertiserAdapter(
    val tag: String,
    val adConfigItem: AdConfigItemBean
) {
    val config: AdConfigItemBean get() = adConfigItem


    fun isValid(): Boolean {
        if (AdManagerConstants.AdFormatCodes.formatBanner != adConfigItem.adFormat) {
            LogPao.addAdLog("广告数据位置" + tag + ":数据类型错误:" + adConfigItem.adFormat)
            return false
        }
        if (!isSdkAvailable()) {
            LogPao.addAdLog(tag + ":广告sdk不存在")
            return false
        }
        if (!isParamsValid()) {
            LogPao.addAdLog(tag + ":广告参数不正确")
            return false
        }
        return true
    }

    // 所需的 SDK 类都能加载时才算可用
    private fun isSdkAvailable(): Boolean {
        val classNames = getSdkClassNames()
        return try {
            for (className in classNames) {
                // The false argument loads each class without running its static initializers, and
                // an empty name array counts as available.
                Class.forName(className, false, App.get().classLoader)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    protected abstract fun getSdkClassNames(): Array<String>

    protected abstract fun isParamsValid(): Boolean
}
