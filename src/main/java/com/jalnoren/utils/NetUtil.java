/*
 * Reads the active connection from ConnectivityManager and treats it as present only when it is
 * connected. Every answer comes from that one lookup: Wi-Fi is checked by type, and any other
 * connected type counts as mobile in isUseTraffic and getNetworkType. Each call queries the system
 * again.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

public class NetUtil {

    @SuppressWarnings("deprecation")
    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetActive() {
        return active() != null;
    }

    @SuppressWarnings("deprecation")
    public static boolean isWiFiActive() {
        NetworkInfo info = active();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 正在用移动数据（流量） */
    public static boolean isUseTraffic() {
        return isNetActive() && !isWiFiActive();
    }

    /**
     * @return "wifi"、"mobile"，无网络时 "none"
     */
    public static String getNetworkType() {
        return isWiFiActive() ? "wifi" : isNetActive() ? "mobile" : "none";
    }
}
