/*
 * Maps an advertiser type code to the name of its interstitial network plugin.
 */
package com.jalnoren.plugin.interstitial;

/**
 * 广告商类型 -> 插屏插件名
 */
public class AdvertiserNameMapper {

    /**
     * Null and unrecognized codes, such as "9", both give an empty name, so callers can treat them
     * the same way.
     */
    public static String mapName(String advertiserType) {
        if (advertiserType == null) {
            return "";
        }
        switch (advertiserType) {
            case "3":
                return "JalnorenInterstitial";
            case "8":
                return "Admob";
            case "15":
                return "IronSource";
            case "16":
                return "Vungle";
            case "17":
                return "UnityAds";
            case "25":
                return "Adcolony";
            default:
                return "";
        }
    }
}
