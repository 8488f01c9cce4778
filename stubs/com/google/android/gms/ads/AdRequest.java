// Stand-in: an AdMob ad request (see AdView.java); it keeps what it is given.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    final boolean childDirected;

    private AdRequest(boolean childDirected) {
        this.childDirected = childDirected;
    }

    public static class Builder {

        private boolean childDirected;

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        /**
         * Drops the adapter and extras, unlike AdMob, which attaches them to the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(childDirected);
        }
    }
}
