/*
 * One built-in self-promotion entry read from bundled data, holding app identity, link, update
 * time, show count and two images. Only image and verticalImage have setters, so they are the only
 * fields that can be replaced after loading.
 */
package com.jalnoren.bean;

/**
 * 内置（assets）的自有广告：应用与图片；updateTime 为 "-1"
 */
public class DefaultDataBean {

    private String appKey;
    private String appName;
    private String openUrl;
    private String updateTime;
    private String ident;
    private String showNum;
    private String image;
    private String verticalImage;

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getIdent() {
        return ident;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public void setVerticalImage(String verticalImage) {
        this.verticalImage = verticalImage;
    }

}
