/*
 * Decides how to open a promoted app, from cheapest to costliest: launch it, install a downloaded
 * package, open the store page, then download directly. The network checks come before the store
 * and download steps, so with no network, or with mobile traffic that is not allowed, the user
 * only gets a toast.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.jalnoren.R;
import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.managers.DownloadAndInstallApkManager;

/**
 * 打开应用的业务规则：安装、下载、市场与流量
 */
public class BusinessMarketUtil {

    /**
     * 手机上有能打开应用详情页的市场
     */
    public static boolean checkDownloadMarket() {
        // Probes with this app's own package id, so the answer is whether any market handles
        // details links, not whether it lists the target app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + App.get().packName));
        return intent.resolveActivity(App.get().getPackageManager()) != null;
    }

    /**
     * 有市场时打开市场，没有时提示
     */
    public static void openMarketOrTip(OpenAppBean bean) {
        if (checkDownloadMarket()) {
            MarketUtil.openRecommendApp(bean);
        } else {
            tip(R.string.no_market);
        }
    }

    /**
     * 已安装：启动；已下载：安装；没网：提示；用流量且不允许时：提示；有市场：打开市场；否则下载安装包并安装
     */
    public static void openApp(OpenAppBean bean) {
        if (ApkUtil.isInstalled(bean.appKey)) {
            ApkUtil.launchApp(bean.appKey, false);
        } else if (ApkUtil.isDownloaded(bean.appKey)) {
            DownloadAndInstallApkManager.get().installPublicApk(bean);
        } else if ("none".equals(NetUtil.getNetworkType())) {
            tip(R.string.no_network);
        } else if ("mobile".equals(NetUtil.getNetworkType()) && !bean.isNetUseTrafficToOpenMarket) {
            tip(R.string.use_traffic);
        } else if (checkDownloadMarket()) {
            MarketUtil.openRecommendApp(bean);
        } else {
            DownloadAndInstallApkManager.get().downloadApk(bean, null);
        }
    }

    /**
     * Calls Toast directly on the caller's thread, unlike ToastUtil, so callers need a thread with
     * a Looper.
     */
    private static void tip(int text) {
        Toast.makeText(App.get(), text, Toast.LENGTH_SHORT).show();
    }
}
