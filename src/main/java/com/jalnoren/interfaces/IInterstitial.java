package com.jalnoren.interfaces;

/**
 * 插屏广告网络插件接口
 */
public interface IInterstitial {

    /**
     * 加载广告，结果通过 callback 告知
     *
     * @param adFormat 广告格式，插屏为 "2"
     */
    void init(IInterstitialCallback callback, String adFormat, String appId, String adUnitId);

    void show(String adUnitId);

    boolean isLoaded(String adUnitId);

    boolean check();
}
