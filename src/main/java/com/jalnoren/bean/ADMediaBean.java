/*
 * Mutable holder for one in-house ad creative to be shown, filled through setters. Every field is
 * a String, including showNum and updateTime, so any numeric or time meaning has to be parsed by
 * the reader. adType and appKey are the only fields this class exposes through getters.
 */
package com.jalnoren.bean;

/**
 * 一条要展示的自有广告素材
 */
public class ADMediaBean {

    private String adType;
    private String appKey;
    private String appName;
    private String appLink;
    private String adID;
    private String mediaType;
    private String mediaAge;
    private String updateTime;
    private String ident;
    /**
     * Kept as text; a count comparison must parse it first.
     */
    private String showNum;
    private String localImagePath;
    private String tag;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

}
