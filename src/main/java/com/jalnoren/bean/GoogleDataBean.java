package com.jalnoren.bean;

/**
 * 国际版自有广告列表
 */
public class GoogleDataBean {
}
