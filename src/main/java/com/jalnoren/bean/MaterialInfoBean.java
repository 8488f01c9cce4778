/*
 * Holds eight string fields describing one ad material and reports it to AiolosAnalytics as an
 * exposure or a click event whose payload is Gson's JSON of this object. Both reports do nothing
 * unless AppAdManager says third-party ad material collection is on. The getters return an empty
 * string in place of null.
 */
package com.jalnoren.bean;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.managers.AppAdManager;
import com.google.gson.Gson;

public class MaterialInfoBean {

    /**
     * Being static, this and EXPOSURE are skipped by Gson, so the JSON payload carries only the
     * eight instance fields.
     */
    private static final String CLICK = "403d2606-2fb0-4064-bdad-42d27ffa5a86";

    private static final String EXPOSURE = "ae4cff57-a82c-4b19-905a-510a192d306c";

    private String tit;

    private String des;

    private String logo;

    private String img;

    private String adt;

    private String aid;

    private String uid;

    private String pos;

    public MaterialInfoBean(String tit, String des, String logo, String img, String adt, String aid, String uid, String pos) {
        this.tit = tit;
        this.des = des;
        this.logo = logo;
        this.img = img;
        this.adt = adt;
        this.aid = aid;
        this.uid = uid;
        this.pos = pos;
    }

    /**
     * Every getter maps null to an empty string. The JSON sent by sendExposure and sendClick reads
     * the fields directly, so Gson's default settings omit a null field from the payload rather
     * than send it as empty.
     */
    public String getAdt() {
        return null == adt ? "" : adt;
    }

    public void setAdt(String adt) {
        this.adt = adt;
    }

    public String getAid() {
        return null == aid ? "" : aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUid() {
        return null == uid ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTit() {
        return null == tit ? "" : tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getDes() {
        return null == des ? "" : des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getLogo() {
        return null == logo ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImg() {
        return null == img ? "" : img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPos() {
        return null == pos ? "" : pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void sendExposure() {
        if (!AppAdManager.get().isCollectThirdAdMaterial()) {
            return;
        }
        AiolosAnalytics.get().recordEvent(EXPOSURE, new Gson().toJson(this));

    }

    public void sendClick() {
        if (!AppAdManager.get().isCollectThirdAdMaterial()) {
            return;
        }
        AiolosAnalytics.get().recordEvent(CLICK, new Gson().toJson(this));
    }

}
