/*
 * Lazily builds two AdApi proxies with double-checked locking, one from ApiManager.get() and one
 * from ApiManager.getStringInstance(), and hands back the same proxy on later calls.
 */
package com.jalnoren.plugin.admanager.api;

import com.jalnoren.utils.downloadutils.ApiManager;

public class AdApiProvider {

    private static AdApi api;

    private static AdApi stringApi;


    public static AdApi getApi() {
        if (api == null) {
            // Both getters lock on the class itself, so first calls to either one wait for each
            // other.
            synchronized (AdApiProvider.class) {
                if (api == null) {
                    api = ApiManager.get().create(AdApi.class);
                }
            }
        }
        return api;
    }

    public static AdApi getStringApi() {
        if (stringApi == null) {
            synchronized (AdApiProvider.class) {
                if (stringApi == null) {
                    stringApi = ApiManager.getStringInstance().create(AdApi.class);
                }
            }
        }
        return stringApi;
    }

}
