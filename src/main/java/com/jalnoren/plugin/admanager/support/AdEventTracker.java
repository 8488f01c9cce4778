/*
 * Sends ad-related analytics events, each an event id plus a value, to UmengAnalytics, and from
 * several methods to AiolosAnalytics as well. The ids are private static fields or literals passed
 * straight to sendEvent. The value is either the caller's string or a label built here:
 * getNetworkType gives a network label, resolveSdkName and resolveBaiduName give an SDK label from
 * a config's advertiser type and ad format, and mapBannerName gives a banner label. All methods
 * are static and keep no state beyond the id fields.
 */
package com.jalnoren.plugin.admanager.support;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.NetUtil;

/**
 * 统计广告事件
 */

public class AdEventTracker {

    /**
     * The id fields are not final, so reassigning one changes every event sent with it afterwards.
     */
    private static String eventIdGeneral = "46c09d3456634dc7b271e13888773c74"; //通用
    private static String eventIdNetwork = "32cf5b5adad94b928704063a82542c53";//网络
    private static String eventIdBanner = "1968682b7a144dc8a3c93d43451f22a8";//banner

    private static String eventIdAd = "b5068b780f3e41eb8f2b506fded040d5";//广告

    private static String eventIdCollect = "806af54829494ebcaaef781f811ede3f";//统计

    private static String eventIdCollectInterval = "86d0a1caba354524b9d6bd3db67f6cd2";//统计间隔

    /**
     * 仅通过友盟发送的事件
     */
    public static void trackUmengEventPrimary(String posName) {
        UmengAnalytics.get().sendEvent("B2FE2671CAA3F0AD1329214F358234AE", posName, true);
    }

    /**
     * 仅通过友盟发送的事件
     */
    public static void trackUmengEventSecondary(String posName) {
        UmengAnalytics.get().sendEvent("CB72F632D2445301029580B0543C4D22", posName, true);
    }

    /**
     * 统计通用event
     */
    public static void trackGeneralEvent(String posName) {
        UmengAnalytics.get().sendEvent(eventIdGeneral, posName);
        AiolosAnalytics.get().recordEvent(eventIdGeneral, posName);
    }

    /**
     * 统计网络event
     */
    public static void trackNetworkEvent() {
        // getNetworkType is called once per backend, so if connectivity changes between the two
        // calls the backends can receive different labels.
        UmengAnalytics.get().sendEvent(eventIdNetwork, getNetworkType());
        AiolosAnalytics.get().recordEvent(eventIdNetwork, getNetworkType());
    }


    /**
     * 通用广告event
     */
    public static void trackAdEvent(String posName) {
        UmengAnalytics.get().sendEvent(eventIdAd, posName);
        AiolosAnalytics.get().recordEvent(eventIdAd, posName);
    }

    /**
     * 统计广告EVENT
     */
    public static void trackAdConfigEvent(AdConfigItemBean bean, String posName) {
        //需要统计的id
        String eventName = resolveSdkName(bean.getAdvertiserType(), bean.getAdFormat());
        // posName is passed on, but trackBannerEvent sends only eventName, so the banner event's
        // value is the resolved SDK label; an unrecognised type or format sends an empty string.
        trackBannerEvent(posName, eventName);
    }

    /**
     * 统计banner event，只发送第二个参数
     */
    public static void trackBannerEvent(String posName, String eventName) {
        UmengAnalytics.get().sendEvent(eventIdBanner, eventName);
        AiolosAnalytics.get().recordEvent(eventIdBanner, eventName);
    }

    /**
     * 获取第三方SDK名称
     *
     * @param adType   广告提供商代码
     * @param adFormat 广告格式代码
     * @return 结果，未知时为空串
     */
    private static String resolveSdkName(String adType, String adFormat) {
        // A switch on a String needs a non-null adType, or it throws NullPointerException. Only
        // the two source codes used as case labels yield a name, and the second returns one fixed
        // label whatever the format.
        switch (adType) {
            case AdManagerConstants.AdSourceCodes.sourceBaidu:
                return resolveBaiduName(adFormat);
            case AdManagerConstants.AdSourceCodes.sourceGdt:
                return "GDT_Splash_Native";
            default:
                return "";
        }
    }

    private static String resolveBaiduName(String adFormat) {
        // Calling equals on adFormat means a null format throws NullPointerException instead of
        // falling through to the empty result.
        if (adFormat.equals(AdManagerConstants.AdFormatCodes.formatNative)) {
            return "Baidu_Splash_Native";
        } else if (adFormat.equals(AdManagerConstants.AdFormatCodes.formatBasic)) {
            return "Baidu_Splash_Basis";
        } else {
            return "";
        }

    }

    public static String getNetworkType() {
        // Wi-Fi is checked first, so a device with both Wi-Fi and mobile data active is labelled
        // WIFI; NoNet is returned only when neither check passes.
        if (NetUtil.isWiFiActive()) {
            return "WIFI";
        } else if (NetUtil.isUseTraffic()) {
            return "MobNet";
        } else {
            return "NoNet";
        }
    }

    /**
     * 统计每个banner event
     *
     * @param appName  appName
     * @param adType   adType
     */
    public static void trackBannerWithDetail(String appName, String adType) {
        String postName = mapBannerName(appName);
        // The value is the mapped name followed by the ad type in parentheses. For example,
        // appName "foo" with adType "3" is unmatched by mapBannerName and gives "foo_(3)", and a
        // null adType appears as "null" through string concatenation.
        String value = postName + "_(" + adType + ")";
        UmengAnalytics.get().sendEvent(eventIdCollect, value, true);
    }

    /**
     * 统计banner收集间隔event
     */
    public static void trackCollectEvent(String postName) {
        postName = mapBannerName(postName);
        UmengAnalytics.get().sendEvent(eventIdCollectInterval, postName, true);
    }

    /**
     * Known display names are replaced by fixed labels on an exact match. TextUtils.equals accepts
     * null, so a null or unknown name is returned unchanged.
     */
    private static String mapBannerName(String postName) {
        if (TextUtils.equals(postName, "百度banner")) {
            postName = "Baidu_Banner_Basis";
        } else if (TextUtils.equals(postName, "百度原生banner")) {
            // This one name maps to a different label depending on the app's channel, read from
            // App.get() on each call.
            if (TextUtils.equals("A023", App.get().channel)) {
                postName = "BaiduX_Banner_Native";
            } else {
                postName = "Baidu_Banner_Native";
            }
        } else if (TextUtils.equals(postName, "百度混淆banner")) {
            postName = "BaiduX_Banner_Basis";
        } else if (TextUtils.equals(postName, "腾讯banner")) {
            postName = "GDT_Banner_Basis";
        } else if (TextUtils.equals(postName, "腾讯原生banner")) {
            postName = "GDT_Banner_Native";
        } else if (TextUtils.equals(postName, "OPPO原生banner")) {
            postName = "OPPO_Banner_Native";
        } else if (TextUtils.equals(postName, "VIVObanner")) {
            postName = "VIVO_Banner_Basis";
        } else if (TextUtils.equals(postName, "VIVO_NATIVE_BANNER")) {
            postName = "VIVO_Banner_Native";
        }
        return postName;
    }
}
