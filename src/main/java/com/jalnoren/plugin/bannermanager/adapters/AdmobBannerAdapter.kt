/*
 * Validates Admob banner parameters, falling back to values read from the manifest when the config
 * lacks them. It writes the resolved ids back into the shared config for later readers.
 */
package com.jalnoren.plugin.bannermanager.adapters

import android.text.TextUtils
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.advertiser.AdvertiserAdapter
import com.jalnoren.utils.ManifestUtil

internal class AdmobBannerAdapter(adConfigItemBean: AdConfigItemBean) :
    AdvertiserAdapter("Admob", adConfigItemBean) {

    override fun getSdkClassNames(): Array<String> {
        return arrayOf("com.google.android.gms.ads.MobileAds")
    }

    override fun isParamsValid(): Boolean {
        var appid = config.adAppId
        var unitid = config.adUnitId
        // If either id is empty, both are replaced by the manifest values. So a non-empty config
        // app id paired with an empty unit id is overwritten too.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            appid = readAdmobAppId()
            unitid = readAdmobBannerId()
        }
        return if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            false
        } else {
            // Writing back means later readers of config, such as the loader, get the resolved ids
            // rather than the original empty ones.
            config.adAppId = appid
            config.adUnitId = unitid
            true
        }
    }

    /**
     * 读取Manifest中的Admob应用id
     */
    private fun readAdmobAppId(): String {
        return ManifestUtil.getValueWithSubString("A18")
    }

    /**
     * 读取Mainifest中的Admob横幅广告的广告位id
     */
    private fun readAdmobBannerId(): String {
        return ManifestUtil.getValueWithSubString("A19")
    }

}
