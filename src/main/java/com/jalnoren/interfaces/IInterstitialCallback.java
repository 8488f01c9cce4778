/*
 * Events an interstitial network plugin reports back: the load result, an analytics status, and
 * show, close and click, each tagged with the advertiser name.
 */
package com.jalnoren.interfaces;

/**
 * 插屏广告网络插件的回调
 */
public interface IInterstitialCallback {

    void loadSuccess(String advertiserName, String adId);

    void loadFailure(String advertiserName, String msg);

    void sendUmAdKey(String advertiserName, String status);

    void sendShowCb(String advertiserName, String adId);

    void sendCloseCb(String advertiserName, String adId);

    void sendClickCb(String advertiserName, String adId);
}
