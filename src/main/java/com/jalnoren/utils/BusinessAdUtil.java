/*
 * Ad rules built on SpUtil, NetUtil and ApkUtil: what a click on an app should do, whether the
 * network suits third-party ads, whether a campaign time window is open, and which analytics
 * events record self-ad image downloads. Province and city are cached in SpUtil under their own
 * keys. Time windows share one parse pattern and fall back to open bounds when a time is missing
 * or unreadable.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.umeng.UmengAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 广告业务规则
 */
public class BusinessAdUtil {

    /**
     * 点击应用时要做的事：打开、安装、跳转渠道（市场）或下载
     */
    public static String getClickOperation(String appKey) {
        // The order matches BusinessMarketUtil.openApp: an installed app wins over a downloaded
        // package, which wins over a market or a download.
        if (ApkUtil.isInstalled(appKey)) {
            return "打开";
        } else if (ApkUtil.isDownloaded(appKey)) {
            return "安装";
        } else if (BusinessMarketUtil.checkDownloadMarket()) {
            return "跳转渠道";
        }
        return "下载";
    }

    /**
     * 当前网络适合第三方广告：开关 thirdad_network_state 为 "2" 时只在 Wi-Fi 下，否则有网即可
     */
    public static boolean isRightNet4ThirdAd() {
        // The switch defaults to 1 when unset, so only a stored 2 limits third-party ads to Wi-Fi.
        if ("2".equals(SpUtil.getString("thirdad_network_state", "1"))) {
            return NetUtil.isWiFiActive();
        }
        return NetUtil.isNetActive();
    }

    public static boolean isRightNet4ThirdAd(String advertiserType) {
        return isRightNet4ThirdAd();
    }

    /**
     * 素材是广告（adType "1"），而不是自家应用的推广
     */
    public static boolean isAd(String adType) {
        return "1".equals(adType);
    }

    public static String getAppKeyWithChannel(DefaultDataBean bean) {
        return bean.getAppKey();
    }

    public static void setProvinceData(String province) {
        SpUtil.putString("province", province);
    }

    public static String getProvinceData() {
        return SpUtil.getString("province", "");
    }

    public static void setCityData(String city) {
        SpUtil.putString("city", city);
    }

    public static String getCityData() {
        return SpUtil.getString("city", "");
    }

    /**
     * 时间，yyyy-MM-dd HH:mm:ss；空或读不出时 fallback
     */
    private static long time(String value, long fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            // Parsing uses the device's default time zone, and Locale.US keeps digits and pattern
            // letters the same on every device. Text after a valid time is ignored by parse.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }

    /** 现在在投放时间内（空的开始、结束时间不限） */
    public static boolean inTime(String startTime, String endTime) {
        long now = System.currentTimeMillis();
        // Both ends are inclusive. An empty start becomes Long.MIN_VALUE and an empty end becomes
        // Long.MAX_VALUE, so a window with neither is always open.
        return time(startTime, Long.MIN_VALUE) <= now && now <= time(endTime, Long.MAX_VALUE);
    }

    /** 投放还没开始 */
    public static boolean notStarted(String startTime) {
        // An empty or unreadable start falls back to Long.MIN_VALUE, so the campaign counts as
        // already started.
        return System.currentTimeMillis() < time(startTime, Long.MIN_VALUE);
    }

    public static void sendUmeng4DownloadImageCount(String placeId) {
        UmengAnalytics.get().sendEvent("self_ad_image_download", placeId);
    }

    public static void sendUmeng4DownloadImageSuccess(String placeId) {
        UmengAnalytics.get().sendEvent("self_ad_image_success", placeId);
    }

    public static void sendUmeng4DownloadImageFauilt(String placeId, String error) {
        UmengAnalytics.get().sendEventWithMap("self_ad_image_failure", placeId, error);
    }

    /**
     * 广告商的中文名，统计用
     */
    public static String getCnStrWithAdvertiser(String advertiserType) {
        // Null gives an empty name, and unknown codes are returned unchanged so they still show up
        // in statistics.
        if (advertiserType == null) {
            return "";
        }
        switch (advertiserType) {
            case "2":
                return "百度";
            case "11":
                return "OPPO";
            case "13":
                return "广点通";
            case "14":
                return "VIVO";
            case "15":
                return "头条";
            case "24":
                return "TopOn";
            case "99":
                return "自定义";
            default:
                return advertiserType;
        }
    }
}
