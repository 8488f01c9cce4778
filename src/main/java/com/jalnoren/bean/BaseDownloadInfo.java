/*
 * Tracks the progress and state of one download. url and filePath are fixed. The byte counts,
 * state and error fields are volatile, so one thread can update them and another can read them. id
 * is derived from url and filePath, so two tasks with the same pair share an id.
 */
package com.jalnoren.bean;

/**
 * 下载任务信息
 */
public class BaseDownloadInfo {

    /** 等待开始 */
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_CANCELED = 6;

    private final String id;
    private final String url;
    private final String filePath;
    private volatile long soFarBytes;
    /**
     * -1 means the total size is unknown; getProgress returns 0 while this is not positive.
     */
    private volatile long totalBytes = -1;
    private volatile int downloadState = STATE_WAITING;
    private volatile int errorCode;
    private volatile String errorMessage;

    public BaseDownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        // Hex of String.hashCode of "url|filePath". A different pair can still land on the same
        // 32-bit hash.
        this.id = Integer.toHexString((url + "|" + filePath).hashCode());
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * @return 0..100；总大小未知时 0
     */
    public int getProgress() {
        // Multiplying before dividing keeps the precision of the long values. For example, 512 of
        // 2048 bytes gives 51200 / 2048 = 25.
        return totalBytes > 0 ? (int) (soFarBytes * 100 / totalBytes) : 0;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void update(long soFarBytes, long totalBytes, int state) {
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
        this.downloadState = state;
    }

    public void fail(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        // State is written last, after the error fields.
        this.downloadState = STATE_FAILED;
    }
}
