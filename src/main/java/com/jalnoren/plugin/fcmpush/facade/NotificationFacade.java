/*
 * Records a push-notification click as a fixed analytics event, tagged "fcm".
 */
package com.jalnoren.plugin.fcmpush.facade;

import com.jalnoren.analytics.AiolosAnalytics;

/**
 * 推送通知的统计
 */
public class NotificationFacade {

    private static final String PUSH_CLICK_EVENT = "fcm_push_click";

    /** 用户点了推送通知 */
    public static void onPushClick() {
        AiolosAnalytics.get().recordEvent(PUSH_CLICK_EVENT, "fcm");
    }
}
