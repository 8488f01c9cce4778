// Stand-in: AdColony's app options (consent); see AdColony.java.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private String consent;
    private boolean required;

    /**
     * Only stored here: AdColony.configure ignores the options, unlike the SDK, which applies
     * them.
     */
    public AdColonyAppOptions setGDPRConsentString(String consent) {
        this.consent = consent;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        this.required = required;
        return this;
    }
}
