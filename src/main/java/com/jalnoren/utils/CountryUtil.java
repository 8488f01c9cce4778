/*
 * Decides consent-required regions from the device locale's country code, not the real location. A
 * locale with no country, or any code outside the set, gives false.
 */
package com.jalnoren.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CountryUtil {

    /** 欧洲经济区、英国、瑞士与美国：广告需征得同意 */
    private static final Set<String> CONSENT_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
            "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH", "US"));

    public static boolean isEuropeOrUS() {
        return CONSENT_COUNTRIES.contains(Locale.getDefault().getCountry());
    }
}
