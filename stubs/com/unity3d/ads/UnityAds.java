// Stand-in: the Unity Ads SDK, 3.x API (initialize with a listener, per-placement load). No network:
// a load with a game id and a placement id fills a moment later on the main looper (every listener
// hears onUnityAdsReady), an empty one reports an error; show reports start, then finish COMPLETED.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR}

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long DELAY_MS = 300;
    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    private static final Set<String> ready = new HashSet<>();
    private static String gameId;

    /**
     * testMode and enablePerPlacementLoad are ignored: nothing becomes ready until load is called,
     * unlike the real SDK, which fetches placements itself when per-placement load is off.
     */
    public static void initialize(Activity activity, String id, IUnityAdsListener listener, boolean testMode,
                                  boolean enablePerPlacementLoad) {
        gameId = id;
        listeners.add(listener);
        Log.i("UnityAds", "initialize " + id);
    }

    public static void load(final String placementId) {
        MAIN.postDelayed(() -> {
            for (IUnityAdsListener listener : listeners.toArray(new IUnityAdsListener[0])) {
                if (TextUtils.isEmpty(gameId)) {
                    listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "no game id");
                } else if (TextUtils.isEmpty(placementId)) {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "no placement id");
                } else {
                    ready.add(placementId);
                    listener.onUnityAdsReady(placementId);
                }
            }
        }, DELAY_MS);
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        MAIN.post(() -> {
            IUnityAdsListener[] all = listeners.toArray(new IUnityAdsListener[0]);
            if (!ready.remove(placementId)) {
                for (IUnityAdsListener listener : all) listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "not ready: " + placementId);
                return;
            }
            for (IUnityAdsListener listener : all) listener.onUnityAdsStart(placementId);
            // The finish is always COMPLETED here; the real SDK reports SKIPPED when the user
            // skips.
            MAIN.postDelayed(() -> {
                for (IUnityAdsListener listener : all) listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }, DELAY_MS);
        });
    }
}
