/*
 * Progress callbacks for one download, each given the download's info; onFailed also carries an
 * error code and a message.
 */
package com.jalnoren.listeners;

import com.jalnoren.bean.BaseDownloadInfo;

/**
 * 下载回调，在主线程调用
 */
public interface DownloadListener {

    void onStart(BaseDownloadInfo downloadInfo);

    void onDownloading(BaseDownloadInfo downloadInfo);

    void onPause(BaseDownloadInfo downloadInfo);

    void onCompleted(BaseDownloadInfo downloadInfo);

    void onFailed(BaseDownloadInfo downloadInfo, int errorCode, String errorMsg);
}
