/*
 * Result of an ad-switch request: success, or failure with an error code.
 */
package com.jalnoren.plugin.admanager.listener;

/**
 * 广告开关请求回调
 */
public interface AdLoadCallback {

    void onSuccess();

    void onFailure(String errorCode);
}
