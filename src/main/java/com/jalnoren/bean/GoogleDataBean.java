/*
 * Holds the two lists of international ads, media and recommend; either is null when absent from
 * the data.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 国际版自有广告列表：自媒体与推荐
 */
public class GoogleDataBean {

    private List<GoogleAdDetailBean> media;
    private List<GoogleAdDetailBean> recommend;

    public List<GoogleAdDetailBean> getMedia() {
        return media;
    }

    public List<GoogleAdDetailBean> getRecommend() {
        return recommend;
    }

}
