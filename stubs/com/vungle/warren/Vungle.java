// Stand-in: the Vungle SDK, 6.x API (Throwable callbacks). No network: init succeeds with an app id
// and fails without; a load with a placement id fills a moment later on the main looper, an empty one
// fails; play reports start, then the end as completed.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class Vungle {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long DELAY_MS = 300;
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    public static void init(final String appId, Context context, final InitCallback callback) {
        MAIN.postDelayed(() -> {
            initialized = !TextUtils.isEmpty(appId);
            if (initialized) {
                callback.onSuccess();
            } else {
                callback.onError(new IllegalArgumentException("no app id"));
            }
        }, DELAY_MS);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        MAIN.postDelayed(() -> {
            if (!initialized || TextUtils.isEmpty(placementId)) {
                callback.onError(placementId, new IllegalStateException("cannot load " + placementId));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        }, DELAY_MS);
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        MAIN.post(() -> {
            if (!loaded.remove(placementId)) {
                callback.onError(placementId, new IllegalStateException("no ad for " + placementId));
                return;
            }
            callback.onAdStart(placementId);
            MAIN.postDelayed(() -> callback.onAdEnd(placementId, true, false), DELAY_MS);
        });
    }
}
