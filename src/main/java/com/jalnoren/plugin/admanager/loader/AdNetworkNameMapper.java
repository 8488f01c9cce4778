/*
 * Maps a numeric platform code string to an adapter name through a fixed switch; for example, "24"
 * returns TopOn.
 */
package com.jalnoren.plugin.admanager.loader;

/**
 * Description: 广告平台名称映射
 */
public class AdNetworkNameMapper {

    /**
     * 根据广告平台编号映射到对应的广告标识符
     *
     * @return adapter标识符
     */
    public static String toAdapterName(String adNetworkName) {
        // Unknown codes give an empty string. A null argument makes the String switch throw
        // NullPointerException.
        switch (adNetworkName) {
            case "2":
                return "BaiduMobAds";
            case "13":
                return "Gdt";
            case "11":
                return "OppoNativeBanner";
            case "99":
                return "CustomBanner";
            case "14":
                return "VivoAd";
            case "15":
                return "ToutiaoAd";
            case "24":
                return "TopOn";
            default:
                return "";
        }
    }

}
