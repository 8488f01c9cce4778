// Stand-in: the AdColony SDK (configure, interstitial request). No network: a request for a zone of
// the configured zones fills a moment later on the main looper, any other (or an empty app id) does
// not fill; show reports opened, then closed.
package com.adcolony.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final long DELAY_MS = 300;
    private static final Set<String> zones = new HashSet<>();
    private static String appId;

    public static boolean configure(Application application, AdColonyAppOptions options, String id, String... zoneIds) {
        return configure(application, id, zoneIds);
    }

    public static boolean configure(Application application, String id, String... zoneIds) {
        appId = id;
        zones.addAll(Arrays.asList(zoneIds));
        Log.i("AdColony", "configure " + id + " " + zones);
        return !TextUtils.isEmpty(id);
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        MAIN.postDelayed(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(zoneId) || !zones.contains(zoneId)) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            }
        }, DELAY_MS);
        return true;
    }
}
