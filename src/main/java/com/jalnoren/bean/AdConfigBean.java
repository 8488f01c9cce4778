/*
 * Deserialized ad configuration reply. data is a list of maps from ad slot type to that slot's
 * AdConfigItemBean entries.
 */
package com.jalnoren.bean;

import java.util.List;
import java.util.Map;

/**
 * 广告配置回复：data[0] 以广告位类型（"1"、"17"、"21"、"23"、"30"、"31"）为键
 */
public class AdConfigBean {

    private String status;
    private List<Map<String, List<AdConfigItemBean>>> data;

    public String getStatus() {
        return status;
    }

    public List<Map<String, List<AdConfigItemBean>>> getData() {
        return data;
    }
}
