/*
 * Wraps a download listener so that a given Runnable runs on completion before the wrapped
 * listener hears of it, while every other event passes straight through; the wrapped listener may
 * be null, in which case only the completion work runs.
 */
package com.jalnoren.utils.downloadutils;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;

/**
 * 完成时先做收尾工作，再转给调用方的回调
 */
public class AfterCompleted implements DownloadListener {

    private final DownloadListener listener;
    private final Runnable work;

    public AfterCompleted(DownloadListener listener, Runnable work) {
        this.listener = listener;
        this.work = work;
    }

    @Override
    public void onStart(BaseDownloadInfo info) {
        if (listener != null) listener.onStart(info);
    }

    @Override
    public void onDownloading(BaseDownloadInfo info) {
        if (listener != null) listener.onDownloading(info);
    }

    @Override
    public void onPause(BaseDownloadInfo info) {
        if (listener != null) listener.onPause(info);
    }

    @Override
    public void onCompleted(BaseDownloadInfo info) {
        // The work runs first and is not null-checked, so work must be non-null, and if it throws,
        // the wrapped onCompleted is not reached.
        work.run();
        if (listener != null) listener.onCompleted(info);
    }

    @Override
    public void onFailed(BaseDownloadInfo info, int errorCode, String errorMsg) {
        if (listener != null) listener.onFailed(info, errorCode, errorMsg);
    }
}
