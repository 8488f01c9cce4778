/*
 * Sends a user to a recommended app: it launches the app when installed, otherwise opens its store
 * page, and reports analysis events around the attempt. Each OpenAppBean carries its own
 * AnalysisBean list, and sendAnalysis fires the entries tagged with the current status through
 * AiolosAnalytics.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;

/**
 * 应用市场
 */
public class MarketUtil {

    private static final String GOOGLE_PLAY = "com.android.vending";

    /**
     * 打开推荐应用：已安装则启动，否则打开它在市场的页面（没有市场时打开网页）。
     * 统计：点击时发 status 1，打开后发 status 2。
     */
    public static void openRecommendApp(OpenAppBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.appKey)) {
            LogUtil.e("MarketUtil", "no app to open");
            return;
        }
        sendAnalysis(bean, "1");
        // Status 2 is sent only when the launch or store call returns true. openMarket returns
        // true once it has started an activity.
        if (ApkUtil.isInstalled(bean.appKey) ? ApkUtil.launchApp(bean.appKey, false) : openMarket(bean)) {
            sendAnalysis(bean, "2");
        }
    }

    /**
     * 打开应用在市场的页面；国际版优先 Google Play，带上 utm 来源
     */
    public static boolean openMarket(OpenAppBean bean) {
        String query = "id=" + bean.appKey;
        if (!TextUtils.isEmpty(bean.googleUTM)) {
            // The referrer is encoded as one value, so googleUTM home gives
            // referrer=utm_source%3Dhome.
            query += "&referrer=" + Uri.encode("utm_source=" + bean.googleUTM);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // International builds send the link to the GOOGLE_PLAY package when it is installed;
        // other builds let the system choose any market.
        if (ApkUtil.isInternationalApp() && ApkUtil.isInstalled(GOOGLE_PLAY)) {
            intent.setPackage(GOOGLE_PLAY);
        }
        // With no handler for market links, the same query goes to the web store page instead.
        if (intent.resolveActivity(App.get().getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?" + query));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        App.get().startActivity(intent);
        return true;
    }

    /**
     * 发送 bean 在 status 阶段的统计事件
     */
    public static void sendAnalysis(OpenAppBean bean, String status) {
        if (bean.analysisBeanList == null) {
            return;
        }
        for (AnalysisBean analysis : bean.analysisBeanList) {
            // Entries with another status or an empty event name are skipped, and str3 decides
            // between the two-argument and three-argument record calls.
            if (!TextUtils.equals(status, analysis.status) || TextUtils.isEmpty(analysis.str1)) {
                continue;
            }
            if (analysis.str3 == null) {
                AiolosAnalytics.get().recordEvent(analysis.str1, analysis.str2);
            } else {
                AiolosAnalytics.get().recordEvent(analysis.str1, analysis.str2, analysis.str3);
            }
        }
    }
}
