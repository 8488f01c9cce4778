/*
 * Result holder for one media download: URL and target path are fixed at creation, and state and
 * error fields are filled by update once the download finishes.
 */
package com.jalnoren.utils.downloadutils;

/**
 * 一个媒体资源的下载：state 4 失败，5 完成（同 BaseDownloadInfo 的状态）
 */
public class DownloadInfo {

    private final String url;
    private final String filePath;
    private int state;
    private int errorCode;
    private String errorInfo;

    DownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Package-private so only the download utilities set the outcome; until it is called, state
     * and errorCode stay 0 and errorInfo null.
     */
    void update(int state, int errorCode, String errorInfo) {
        this.state = state;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }
}
