/*
 * Lazily builds one InterstitialApi through ApiManager and hands the same instance to every caller
 * after the first.
 */
package com.jalnoren.plugin.interstitial.api;

import com.jalnoren.utils.downloadutils.ApiManager;

public class InterstitialApiProvider {

    private static InterstitialApi api;

    public static InterstitialApi getApi() {
        if (api == null) {
            synchronized (InterstitialApiProvider.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (api == null) {
                    api = ApiManager.get().create(InterstitialApi.class);
                }
            }
        }
        return api;
    }

}
