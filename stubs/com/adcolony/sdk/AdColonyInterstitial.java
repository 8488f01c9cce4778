// Stand-in: a filled AdColony interstitial; see AdColony.java.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        AdColony.MAIN.post(() -> {
            listener.onOpened(this);
            // Closes on its own after DELAY_MS, unlike AdColony, where the user closes the ad.
            AdColony.MAIN.postDelayed(() -> listener.onClosed(this), AdColony.DELAY_MS);
        });
        return true;
    }
}
