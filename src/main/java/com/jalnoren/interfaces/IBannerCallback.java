/*
 * Callbacks a banner ad reports through its life, from request and creation to exposure, click,
 * dismissal and error; the DG-suffixed methods carry no type.
 */
package com.jalnoren.interfaces;

/**
 * banner 广告回调，参数是广告类型名
 */
public interface IBannerCallback {

    void onRequest(String admobType);

    void onLeaveApp(String admobType);

    void onCreate(String admobType);

    void onExposure(String admobType);

    void onExposureDG();

    void onErrorDG(String msg);

    void onDismiss(String admobType);

    void onClick(String admobType);

    void onError(String admobType, String msg);
}
