/*
 * Mutable description of a campaign page, with id, url, code, image and type kept as Strings. No
 * field is validated or defaulted, so any of them may be null.
 */
package com.jalnoren.bean;

/**
 * 活动页
 */
public class CampaignBean {

    private String id;
    private String url;
    private String code;
    private String img;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
