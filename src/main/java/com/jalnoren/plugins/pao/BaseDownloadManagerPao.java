/*
 * Static pass-through to the DownloadAndInstallApkManager instance from get(); bean and listener
 * reach downloadApk unchanged, and no plugin lookup is involved.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.managers.DownloadAndInstallApkManager;

/**
 * 应用下载代理：交给 {@link DownloadAndInstallApkManager}
 */
public class BaseDownloadManagerPao {

    /**
     * 下载应用并在完成后安装
     */
    public static void downloadApkForSystem(OpenAppBean bean, DownloadListener listener) {
        DownloadAndInstallApkManager.get().downloadApk(bean, listener);
    }
}
