package com.jalnoren.plugin.interstitial.analytics;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;

/**
 * Describe:插屏广告打点自定义事件上报
 */
public class InterstitialEventReporter {

    private static String firstLoadStartEventId = "adff7a2f-ab02-419f-87d4-64cd58f43d73";
    private static String loadStartEventId = "ccd28a19-798e-442f-a9d4-ff6c86b2a204";
    private static String loadSuccessEventId = "da1fd06d-67aa-4497-9020-99f2575ec1be";
    private static String showEventId = "df454908-32d9-42af-86d8-8fca5c091e23";
    private static String closeEventId = "c632a96a-9191-42ae-acde-3d490a46a7d4";

    /**
     * Index 0 records two events, the first-load one and the general one. Other indexes record
     * only the general one. The label joins both arguments, so "A" and "p" give "A_p", and a null
     * pkgName gives "A_null".
     */
    public static void onLoadStart(int index, String advertiserName, String pkgName) {
        if (index == 0) {
            AiolosAnalytics.get().recordEvent(firstLoadStartEventId, advertiserName, advertiserName + "_" + pkgName);
        }
        AiolosAnalytics.get().recordEvent(loadStartEventId, advertiserName, advertiserName + "_" + pkgName);
    }

    /**
     * An empty pkgName records the event with advertiserName alone. Otherwise the label is
     * advertiserName_pkgName, except for JalnorenInterstitial, which keeps pkgName unchanged.
     */
    public static void onLoadSuccess(String advertiserName, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            AiolosAnalytics.get().recordEvent(loadSuccessEventId, advertiserName);
        } else {
            if (!isJalnorenInterstitial(advertiserName)) {
                pkgName = advertiserName + "_" + pkgName;
            }
            AiolosAnalytics.get().recordEvent(loadSuccessEventId, advertiserName, pkgName);
        }
    }

    /**
     * Same rule as onLoadSuccess, under its own event id.
     */
    public static void onShow(String advertiserName, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            AiolosAnalytics.get().recordEvent(showEventId, advertiserName);
        } else {
            if (!isJalnorenInterstitial(advertiserName)) {
                pkgName = advertiserName + "_" + pkgName;
            }
            AiolosAnalytics.get().recordEvent(showEventId, advertiserName, pkgName);
        }
    }

    /**
     * Same rule as onLoadSuccess, under its own event id.
     */
    public static void onClose(String advertiserName, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            AiolosAnalytics.get().recordEvent(closeEventId, advertiserName);
        } else {
            if (!isJalnorenInterstitial(advertiserName)) {
                pkgName = advertiserName + "_" + pkgName;
            }
            AiolosAnalytics.get().recordEvent(closeEventId, advertiserName, pkgName);
        }
    }

    private static String clickEventId = "74017f15-6a73-4ebe-b2ba-b41ff3be23bc";

    /**
     * Same rule as onLoadSuccess, under its own event id.
     */
    public static void onClick(String advertiserName, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            AiolosAnalytics.get().recordEvent(clickEventId, advertiserName);
        } else {
            if (!isJalnorenInterstitial(advertiserName)) {
                pkgName = advertiserName + "_" + pkgName;
            }
            AiolosAnalytics.get().recordEvent(clickEventId, advertiserName, pkgName);
        }
    }

    public static String LOAD_FAILURE_EVENT = "f06150b6-f632-4d1d-962c-275f22ea50a4";

    /**
     * This is an exact, case-sensitive match, and a null advertiserName gives false.
     */
    private static boolean isJalnorenInterstitial(String advertiserName) {
        return TextUtils.equals(advertiserName, "JalnorenInterstitial");
    }

}
