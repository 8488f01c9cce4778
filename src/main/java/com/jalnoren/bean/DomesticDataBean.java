package com.jalnoren.bean;

/**
 * 国内版自有广告列表（交给自有广告系统，不在本仓库）
 */
public class DomesticDataBean {
}
