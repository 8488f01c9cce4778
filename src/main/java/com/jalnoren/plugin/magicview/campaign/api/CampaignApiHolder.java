/*
 * Supplies the campaign network service, created once through ApiManager on first use under a
 * class lock, and picks beta or production endpoints for the activity and sign APIs from the app's
 * debug flag.
 */
package com.jalnoren.plugin.magicview.campaign.api;

import com.jalnoren.app.App;
import com.jalnoren.utils.downloadutils.ApiManager;

/**
 * API 相关
 *
 */
public class CampaignApiHolder {

    private static CampaignService service;

    public static CampaignService getService() {
        if (service == null) {
            synchronized (CampaignApiHolder.class) {
                if (service == null) {
                    service = ApiManager.get().create(CampaignService.class);
                }
            }
        }
        return service;
    }

    public static String getActivityUrl() {
        if (App.get().debug) {
            return "http://beta.api.example/api.php/v4/get_activity";
        }
        return "http://api.example/api.php/v4/get_activity";
    }

    /**
     * Callers append an endpoint name to this base, such as getEncourageInfo or receiveEncourage.
     */
    public static String getSignUrl() {
        if (App.get().debug) {
            return "https://beta.activity.example/sign/";
        }
        return "https://activity.example/sign/";
    }

}
