package com.jalnoren.utils;

import com.jalnoren.bean.DefaultDataBean;

/**
 * 广告业务规则
 */
public class BusinessAdUtil {

    /**
     * 点击应用时要做的事：打开、安装、跳转渠道（市场）或下载
     */
    public static String getClickOperation(String appKey) {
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
}
