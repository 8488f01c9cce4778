// Stand-in: the Google Mobile Ads SDK (AdMob banner). No network: see AdView.java.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    static String appId;

    public static void initialize(Context context, String id) {
        appId = id;
        Log.i("AdMob", "initialize " + id);
    }
}
