package com.jalnoren.utils;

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
}
