/*
 * Reads boolean flags from App.get().METADATA and works with other apps. It checks installation
 * through PackageManager, checks for a downloaded APK under the files directory, and launches apps
 * through their launch intents. The batch forms keep input order in a LinkedHashMap keyed by
 * String.valueOf of each element.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用版本类型（读 manifest meta-data），以及其他应用的安装、下载与启动
 */
public class ApkUtil {

    /** 带给被启动应用的参数，它存到 SharedPreferences 的同名键 */
    public static final String LAUNCH_APP_PARAMS = "LAUNCH_APP_PARAMS";

    /** 国际版（Google Play） */
    public static boolean isInternationalApp() {
        // Bundle.getBoolean with default false: a key that is missing, or not stored as a boolean,
        // reads as false.
        return App.get().METADATA.getBoolean("INTERNATIONAL", false);
    }

    /** 超级应用（宿主多个子应用） */
    public static boolean isSuperApp() {
        return App.get().METADATA.getBoolean("SUPER_APP", false);
    }

    /** LY 版（不拉自有广告） */
    public static boolean isLY() {
        return App.get().METADATA.getBoolean("LY", false);
    }

    /** 在国内渠道发布的国际版 */
    public static boolean isDomesticChannelInternationalApp() {
        return App.get().METADATA.getBoolean("DOMESTIC_CHANNEL_INTERNATIONAL", false);
    }

    /** DuerOS 设备版 */
    public static boolean isDuerosApp() {
        return App.get().METADATA.getBoolean("DUEROS", false);
    }

    /** 联运版 */
    public static boolean isCombinedTransport() {
        return App.get().METADATA.getBoolean("COMBINED_TRANSPORT", false);
    }

    public static boolean isInstalled(String packageName) {
        try {
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public static Map<String, Boolean> isInstalleds(List<?> packageNames) {
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (Object name : packageNames) {
            // A null element becomes the key "null", and a repeated name keeps its first position
            // but takes the later value.
            result.put(String.valueOf(name), isInstalled(String.valueOf(name)));
        }
        return result;
    }

    /**
     * 应用的 APK 下载位置
     */
    public static File getApkFile(String packageName) {
        // For example, package a.b maps to <filesDir>/apk/a.b.apk; the directory is not created
        // here.
        return new File(new File(App.get().getFilesDir(), "apk"), packageName + ".apk");
    }

    public static boolean isDownloaded(String packageName) {
        // isFile is false for a missing path or a directory, so only an existing regular file
        // counts.
        return getApkFile(packageName).isFile();
    }

    public static Map<String, Boolean> isDownloadeds(List<?> packageNames) {
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (Object name : packageNames) {
            result.put(String.valueOf(name), isDownloaded(String.valueOf(name)));
        }
        return result;
    }

    /**
     * 启动已安装的应用
     *
     * @param cleanup 清掉它原来的任务栈
     * @return 能启动时 true
     */
    public static boolean launchApp(String packageName, boolean cleanup) {
        return launch(packageName, cleanup, null);
    }

    /**
     * 启动超级应用的子应用，带上参数
     */
    public static void launchSuperAppWithParams(String appKey, String params) {
        // appKey serves as the package name for the launch intent, and cleanup is false, so
        // CLEAR_TASK is not added.
        launch(appKey, false, params);
    }

    private static boolean launch(String packageName, boolean cleanup, String params) {
        // Returns null when the package is not installed or has no launcher activity; that case is
        // logged and reported as false.
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtil.e("ApkUtil", "cannot launch " + packageName);
            return false;
        }
        // Starts the app in its own task; startActivity requires this flag when called from a
        // non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (cleanup) {
            // CLEAR_TASK only works together with NEW_TASK and clears the target's existing task
            // before the launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (params != null) {
            intent.putExtra(LAUNCH_APP_PARAMS, params);
        }
        App.get().startActivity(intent);
        return true;
    }
}
