/*
 * Wraps one OpenAppBean filled from the URL, app key and name; the getter returns that same bean,
 * so changes made through it are seen here.
 */
package com.jalnoren.utils.downloadutils;

import com.jalnoren.bean.OpenAppBean;

/**
 * 游戏发起的应用下载
 */
public class SystemDownloadInfo {

    private final OpenAppBean openAppBean = new OpenAppBean();

    public SystemDownloadInfo(String url, String appKey, String name) {
        openAppBean.url = url;
        openAppBean.appKey = appKey;
        openAppBean.appName = name;
    }

    public OpenAppBean getOpenAppBean() {
        return openAppBean;
    }
}
