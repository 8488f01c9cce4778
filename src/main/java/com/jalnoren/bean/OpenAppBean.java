/*
 * Mutable public-field description of an app to open, download or install. It also holds the key
 * names and analytics records used along the way.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 打开/下载/安装一个应用所需的信息，以及各阶段的统计
 */
public class OpenAppBean {

    /** 包名 */
    public String appKey;
    public String appName;
    /** 下载地址或链接 */
    public String url;
    public String type;
    public String adType;
    public String describe;
    public int position;
    /** Google Play 的 utm 来源 */
    public String googleUTM;
    public String downloadKey;
    public String downloadCompleKey;
    public String installKey;
    public String installCompleKey;
    public String superAppJumpParams;
    /** 使用流量时也允许打开市场/下载 */
    public boolean isNetUseTrafficToOpenMarket;
    /** 统计：status 1..4 为各阶段 */
    public List<AnalysisBean> analysisBeanList;

    /**
     * Leaves every String null, position 0 and the traffic flag false.
     */
    public OpenAppBean() {
    }

    public OpenAppBean(String appKey) {
        this.appKey = appKey;
    }
}
