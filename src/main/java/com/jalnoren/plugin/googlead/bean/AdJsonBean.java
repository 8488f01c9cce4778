/*
 * Wrapper for stored ad data holding one list of ad details; the setter replaces the whole list,
 * and the getter returns null until it is set.
 */
package com.jalnoren.plugin.googlead.bean;

import com.jalnoren.bean.GoogleAdDetailBean;

import java.util.List;

/**
 * 本地保存的广告数据：自媒体与推荐合在 common 里
 */
public class AdJsonBean {

    private List<GoogleAdDetailBean> common;

    public List<GoogleAdDetailBean> getCommon() {
        return common;
    }

    public void setCommon(List<GoogleAdDetailBean> common) {
        this.common = common;
    }
}
