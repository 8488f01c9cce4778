/*
 * Singleton that downloads an app's APK to its per-appKey file and then installs it, sending an
 * analytics status at each stage. downloadApk starts the download and hands AfterCompleted an
 * action that reports status "2" and calls installPublicApk. installPublicApk installs the file if
 * it is present; otherwise it starts a download, whose action leads back to the install.
 */
package com.jalnoren.managers;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.downloadutils.AfterCompleted;
import com.jalnoren.utils.downloadutils.DownloadManager;

/**
 * 下载应用安装包并安装。统计：开始下载 status 1，下载完成 2，开始安装 3
 */
public class DownloadAndInstallApkManager {

    private static final DownloadAndInstallApkManager INSTANCE = new DownloadAndInstallApkManager();

    public static DownloadAndInstallApkManager get() {
        return INSTANCE;
    }

    /**
     * 从 bean.url 下载到应用的 APK 位置，完成后安装
     */
    public void downloadApk(final OpenAppBean bean, final DownloadListener listener) {
        LogUtil.i("DownloadAndInstall", "download " + bean.appKey + " from " + bean.url);
        MarketUtil.sendAnalysis(bean, "1");
        DownloadManager.get().start(bean.url, ApkUtil.getApkFile(bean.appKey).getPath(), false,
                new AfterCompleted(listener, () -> {
                    MarketUtil.sendAnalysis(bean, "2");
                    // Going through installPublicApk checks again that the file is downloaded; if
                    // that check fails, another download starts instead of an install.
                    installPublicApk(bean);
                }));
    }

    /**
     * 安装已下载的安装包；还没下载时先下载
     */
    public void installPublicApk(OpenAppBean bean) {
        if (!ApkUtil.isDownloaded(bean.appKey)) {
            downloadApk(bean, null);
            return;
        }
        // Status "3" is sent only once the file is known to exist, just before the platform
        // installer is called.
        MarketUtil.sendAnalysis(bean, "3");
        PlatformSystem.installApkFile(ApkUtil.getApkFile(bean.appKey).getPath());
    }
}
