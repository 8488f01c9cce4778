/*
 * Every endpoint is the base URL plus a fixed path, so changing the base moves all of them
 * together. The system property is read on every call, so setting it takes effect for the next
 * request.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.app.App;

/**
 * 服务器地址。根地址取 manifest meta-data API_URL，可用系统属性 jalnoren.api.url 覆盖（以 / 结尾）
 */
public class UrlUtil {

    public static final String URL_PROPERTY = "jalnoren.api.url";

    public static String getBaseUrl() {
        String url = System.getProperty(URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = App.get().METADATA.getString("API_URL", "");
        }
        // A slash is added only when missing, so base x becomes x/ and getUrl4Json then gives
        // x/ad/list.
        return url.endsWith("/") ? url : url + "/";
    }

    /** 广告开关 */
    public static String getAdSwitchUrl() {
        return getBaseUrl() + "ad/switch";
    }

    /** 自有广告列表（按 ad_type） */
    public static String getUrl4Json() {
        return getBaseUrl() + "ad/list";
    }

    /** 国内第三方广告配置 */
    public static String getAdConfigUrl() {
        return getBaseUrl() + "ad/config";
    }

    /** 国际版广告位（BIAP） */
    public static String getBIAPData() {
        return getBaseUrl() + "ad/biap";
    }

    /** IP 所在地区 */
    public static String getIpUrl() {
        return getBaseUrl() + "ip";
    }

    /** 升级等管理接口的根地址 */
    public static String getURL4JalnorenManager() {
        return getBaseUrl();
    }

    /** 图片等资源的根地址 */
    public static String getUrl4ResourceUrl() {
        return getBaseUrl() + "files/";
    }
}
