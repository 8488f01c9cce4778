/*
 * Groups fixed string codes under two nested interfaces, Type and Event, so callers share one set
 * of literal values.
 */
package com.jalnoren.plugin.interstitial.analytics;

/**
 * Describe:插屏广告常量值
 */
public class InterstitialConstants {

    public interface Type {
        String TYPE_ONE = "1";
        String TYPE_TWO = "2";
    }

    public interface Event {
        String EVENT_ONE = "22";
        String EVENT_TWO = "25";
    }

}
