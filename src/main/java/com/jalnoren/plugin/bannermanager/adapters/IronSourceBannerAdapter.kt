/*
 * Checks that an IronSource app id is available, trying a fallback read when the config has none,
 * and stores the result back into the shared config.
 */
package com.jalnoren.plugin.bannermanager.adapters

import android.text.TextUtils
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.advertiser.AdvertiserAdapter

internal class IronSourceBannerAdapter(adConfigItemBean: AdConfigItemBean) :
    AdvertiserAdapter("IronSource", adConfigItemBean) {

    override fun getSdkClassNames(): Array<String> {
        return arrayOf("com.ironsource.mediationsdk.IronSource")
    }

    /**
     * Only the app id is checked here. The unit id may stay empty, which the banner view treats as
     * loading without a placement name.
     */
    override fun isParamsValid(): Boolean {
        var appid = config.adAppId
        if (TextUtils.isEmpty(appid)) {
            appid = readIronSourceAppId()
        }
        if (TextUtils.isEmpty(appid)) {
            return false
        } else {
            config.adAppId = appid
            return true
        }
    }

    private fun readIronSourceAppId(): String {
        return ""
    }

}
