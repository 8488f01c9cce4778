/*
 * One international self-promotion ad as received. Its content fields are read-only, and four
 * mutable fields record where its image is stored on the device. Every value is a String,
 * including showNum, isPush and the start and end times, so comparisons require parsing.
 */
package com.jalnoren.bean;

/**
 * 一条国际版自有广告。startTime、endTime 为 yyyy-MM-dd HH:mm:ss（空为不限）；isPush 为 "1" 时已安装也推；后四项是本地图片的位置
 */
public class GoogleAdDetailBean {

    private String adType;
    private String appKey;
    private String appName;
    private String id;
    private String ident;
    private String updateTime;
    private String showNum;
    private String image;
    private String verticalImage;
    private String isPush;
    /**
     * An empty value means unbounded, so a parser must check for "" before parsing a date.
     */
    private String startTime;
    private String endTime;
    /**
     * localImagePath, folderPath, relativePath and fileName are the only settable fields; the
     * other twelve are read-only here.
     */
    private String localImagePath;
    private String folderPath;
    private String relativePath;
    private String fileName;

    public String getAdType() {
        return adType;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getId() {
        return id;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getImage() {
        return image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public String getIsPush() {
        return isPush;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
