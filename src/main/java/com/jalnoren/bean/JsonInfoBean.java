/*
 * Carries only the ad data file's updatetime, as a String.
 */
package com.jalnoren.bean;

/**
 * 广告数据文件的信息
 */
public class JsonInfoBean {

    private String updatetime;

    public String getUpdatetime() {
        return updatetime;
    }

}
