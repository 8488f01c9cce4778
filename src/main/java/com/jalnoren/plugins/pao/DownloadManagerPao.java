/*
 * Static entry points for file downloads, which all hand work to the DownloadManager instance from
 * get(). Plain downloads pass the listener straight through. The APK and zip variants wrap it in
 * an AfterCompleted together with a lambda that calls PlatformSystem.installApkFile or unzip on
 * the same filePath. Pause, cancel and info lookups each come in a url form and a file-path form.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.utils.downloadutils.AfterCompleted;
import com.jalnoren.utils.downloadutils.DownloadManager;

/**
 * 下载代理：交给 {@link DownloadManager}
 */
public class DownloadManagerPao {

    private static final String TAG = "DownloadManagerPao";

    /**
     * Delegates to DownloadManager.getFilePath. startDownloadFromServer calls it with a null
     * fileName and passes savePath as the directory.
     */
    public static String getFilePath(String url, String suffix, String fileName, String dir) {
        return DownloadManager.getFilePath(url, suffix, fileName, dir);
    }

    /**
     * 下载到 savePath 目录，文件名取自 url，后缀为 suffixName
     */
    public static void startDownloadFromServer(String url, String savePath, String suffixName, DownloadListener listener) {
        // The target path is built from url, suffixName and savePath with a null file name, and
        // restart is passed as false here.
        DownloadManager.get().start(url, getFilePath(url, suffixName, null, savePath), false, listener);
    }

    /**
     * @param title、iconUrl 通知栏显示用；showNotification 为 false 时不显示
     */
    public static void startDownload(String url, String title, String filePath, String iconUrl,
                                     boolean showNotification, boolean restart, DownloadListener listener) {
        LogUtil.i(TAG, "download \"" + title + "\"");
        DownloadManager.get().start(url, filePath, restart, listener);
    }

    public static void startSimpleDownload(String url, String filePath, boolean restart, DownloadListener listener) {
        DownloadManager.get().start(url, filePath, restart, listener);
    }

    /**
     * 下载 APK；install 为 true 时下载完成后安装
     */
    public static void startDownloadApk(String url, String title, String filePath, String iconUrl, String packageName,
                                        boolean install, boolean showNotification, boolean restart,
                                        String channelType, DownloadListener listener) {
        LogUtil.i(TAG, "download apk " + packageName + " \"" + title + "\" channel " + channelType);
        // The listener is wrapped rather than passed directly so the install step travels with it.
        // The lambda captures install and filePath, which Java requires to be effectively final;
        // they are, since neither parameter is reassigned.
        DownloadManager.get().start(url, filePath, restart, new AfterCompleted(listener, () -> {
            // With install false the lambda does nothing, so the download behaves like a plain one
            // while still going through the wrapper.
            if (install) {
                PlatformSystem.installApkFile(filePath);
            }
        }));
    }

    /**
     * 下载 zip，完成后解压到 unZipPath
     */
    public static void startDownloadZip(String url, String title, String filePath, String iconUrl, String unZipPath,
                                        boolean showNotification, boolean restart, DownloadListener listener) {
        LogUtil.i(TAG, "download zip \"" + title + "\"");
        // The lambda captures unZipPath and hands PlatformSystem.unzip filePath and unZipPath in
        // that order.
        DownloadManager.get().start(url, filePath, restart,
                new AfterCompleted(listener, () -> PlatformSystem.unzip(filePath, unZipPath)));
    }

    public static void pauseByUrl(String url) {
        DownloadManager.get().pauseByUrl(url);
    }

    public static void pauseByFilePath(String filePath) {
        DownloadManager.get().pauseByFilePath(filePath);
    }

    public static void cancelByUrl(String url, boolean deleteFile) {
        DownloadManager.get().cancelByUrl(url, deleteFile);
    }

    public static void cancelByFilePath(String filePath, boolean deleteFile) {
        DownloadManager.get().cancelByFilePath(filePath, deleteFile);
    }

    public static BaseDownloadInfo getDownloadInfoByUrl(String url) {
        return DownloadManager.get().getDownloadInfoByUrl(url);
    }

    public static BaseDownloadInfo getDownloadInfoByFilePath(String filePath) {
        return DownloadManager.get().getDownloadInfoByFilePath(filePath);
    }
}
