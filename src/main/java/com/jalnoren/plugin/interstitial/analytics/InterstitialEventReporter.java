package com.jalnoren.plugin.interstitial.analytics;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;

/**
 * Describe:插屏广告打点自定义事件上报
 */
public class InterstitialEventReporter {

    private static String typeZeroEventId = "adff7a2f-ab02-419f-87d4-64cd58f43d73";
    private static String reportEventId = "ccd28a19-798e-442f-a9d4-ff6c86b2a204";
    private static String firstProviderEventId = "da1fd06d-67aa-4497-9020-99f2575ec1be";
    private static String secondProviderEventId = "df454908-32d9-42af-86d8-8fca5c091e23";
    private static String thirdProviderEventId = "c632a96a-9191-42ae-acde-3d490a46a7d4";

    /**
     * Type 0 records two events, the type-zero one and the general one. Other types record only
     * the general one. The label joins both arguments, so "A" and "p" give "A_p", and a null
     * pkgName gives "A_null".
     */
    public static void onLoadStart(int type, String lvmubiao, String pkgName) {
        if (type == 0) {
            AiolosAnalytics.get().recordEvent(typeZeroEventId, lvmubiao, lvmubiao + "_" + pkgName);
        }
        AiolosAnalytics.get().recordEvent(reportEventId, lvmubiao, lvmubiao + "_" + pkgName);
    }

    /**
     * An empty pkgName records the event with lvmu alone. Otherwise the label is lvmu_pkgName,
     * except for JalnorenInterstitial, which keeps pkgName unchanged.
     */
    public static void onLoadSuccess(String lvmu, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            AiolosAnalytics.get().recordEvent(firstProviderEventId, lvmu);
        } else {
            if (!isJalnorenInterstitial(lvmu)) {
                pkgName = lvmu + "_" + pkgName;
            }
            AiolosAnalytics.get().recordEvent(firstProviderEventId, lvmu, pkgName);
        }
    }

    /**
     * Same rule as onLoadSuccess, under its own event id.
     */
    public static void onShow(String lvmu, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            AiolosAnalytics.get().recordEvent(secondProviderEventId, lvmu);
        } else {
            if (!isJalnorenInterstitial(lvmu)) {
                pkgName = lvmu + "_" + pkgName;
            }
            AiolosAnalytics.get().recordEvent(secondProviderEventId, lvmu, pkgName);
        }
    }

    /**
     * Same rule as onLoadSuccess, under its own event id.
     */
    public static void onClose(String lvmu, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            AiolosAnalytics.get().recordEvent(thirdProviderEventId, lvmu);
        } else {
            if (!isJalnorenInterstitial(lvmu)) {
                pkgName = lvmu + "_" + pkgName;
            }
            AiolosAnalytics.get().recordEvent(thirdProviderEventId, lvmu, pkgName);
        }
    }

    private static String fourthProviderEventId = "74017f15-6a73-4ebe-b2ba-b41ff3be23bc";

    /**
     * Same rule as onLoadSuccess, under its own event id.
     */
    public static void onClick(String lvmu, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            AiolosAnalytics.get().recordEvent(fourthProviderEventId, lvmu);
        } else {
            if (!isJalnorenInterstitial(lvmu)) {
                pkgName = lvmu + "_" + pkgName;
            }
            AiolosAnalytics.get().recordEvent(fourthProviderEventId, lvmu, pkgName);
        }
    }

    public static String LOAD_FAILURE_EVENT = "f06150b6-f632-4d1d-962c-275f22ea50a4";

    /**
     * This is an exact, case-sensitive match, and a null lvmu gives false.
     */
    private static boolean isJalnorenInterstitial(String lvmu) {
        return TextUtils.equals(lvmu, "JalnorenInterstitial");
    }

}
