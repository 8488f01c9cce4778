package com.jalnoren.bean;

/**
 * 内置（assets）的自有广告：应用与图片
 */
public class DefaultDataBean {

    private String appKey;
    private String appName;
    private String image;

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
