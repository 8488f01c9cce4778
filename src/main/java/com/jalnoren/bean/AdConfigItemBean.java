/*
 * Holds one ad placement setting. Advertiser type and format are fixed at construction. The ids,
 * name, banner style, extra info, orientation and activity name can be changed through setters.
 * intervalInt has no setter in this class, so an instance built with a constructor reports 0.
 */
package com.jalnoren.bean;

/**
 * 一条广告配置：广告商类型、广告格式、广告商的应用 id 与广告位 id
 */
public class AdConfigItemBean {

    private String advertiserType;
    private String adFormat;
    private String adAppId;
    private String adUnitId;
    private String advertiserName;
    /** 0 普通 banner，1 原生 banner */
    private int bannerType;
    /** 原生 banner 的第二个广告（JSON） */
    private String extraInfo;
    /** 原生 banner 的刷新间隔（秒） */
    private int intervalInt;
    private int orientation;
    private String activityName;

    /**
     * Uses empty strings, so getAdAppId and getAdUnitId return "" rather than null for items built
     * this way.
     */
    public AdConfigItemBean(String advertiserType, String adFormat) {
        this(advertiserType, adFormat, "", "");
    }

    /**
     * Main constructor. advertiserName, extraInfo and activityName stay null, and the int fields
     * stay 0, until they are set.
     */
    public AdConfigItemBean(String advertiserType, String adFormat, String adAppId, String adUnitId) {
        this.advertiserType = advertiserType;
        this.adFormat = adFormat;
        this.adAppId = adAppId;
        this.adUnitId = adUnitId;
    }

    public String getAdvertiserType() {
        return advertiserType;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getIntervalInt() {
        return intervalInt;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
