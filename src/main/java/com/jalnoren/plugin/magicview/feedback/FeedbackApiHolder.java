/*
 * Lazily creates the feedback service once through ApiManager, using double-checked locking on a
 * volatile field so callers share one instance.
 */
package com.jalnoren.plugin.magicview.feedback;

import com.jalnoren.utils.downloadutils.ApiManager;

/**
 * 问题反馈相关接口
 *
 */
public class FeedbackApiHolder {

    private static volatile FeedbackService service;

    public static FeedbackService getService() {
        if (service == null) {
            synchronized (FeedbackService.class) {
                if (service == null) {
                    service = ApiManager.get().create(FeedbackService.class);
                }
            }
        }
        return service;
    }

}
