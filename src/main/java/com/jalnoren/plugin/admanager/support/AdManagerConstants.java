/*
 * Holds the constants shared by the ad manager: storage keys, retry and delay settings, and code
 * tables for ad types, formats and sources. Members of an interface are implicitly public static
 * final, and AdTypeCodes declares its fields that way explicitly, so every value here is a
 * compile-time constant. AdEventTracker relies on this: it uses AdSourceCodes values as switch
 * case labels and compares AdFormatCodes values with equals.
 */
package com.jalnoren.plugin.admanager.support;

/**
 * @class AdManagerConstants
 * @description AdManager 常量类
 */
public interface AdManagerConstants {

    /** 广告状态存储键 */
    interface AdStateKeys {
        /** 广告网络情况 */
        String networkStateKey = "thirdad_network_state";

        /** 广告启动情况 */
        String startupStateKey = "thirdad_startup_state";

        /** banner广告情况 */
        String bannerStateKey = "thirdad_banner_state";

        /** 广告收集情况 */
        String collectStateKey = "thirdad_collect_state";

        /**
         * As with the other keys in this storage-key group, changing the string means values saved
         * under the old key are no longer read.
         */
        String collectIntervalKey = "thirdad_collect_interval";

        String adManagerPrefsKey = "admanager_4";
    }

    /** 请求广告重试次数 */
    int retryLimit = 50;

    /** 插屏广告延迟时间 */
    int interstitialDelay = 59;

    /** 奖励广告延迟时间 */
    int rewardDelay = 320;

    /** 广告类型代码 */
    class AdTypeCodes {
        /**
         * AdTypeCodes is a nested class rather than an interface, so it spells out public static
         * final. Several of its strings also appear in AdSourceCodes and AdFormatCodes, so a code
         * can only be matched against the table it came from.
         */
        public static final String typeTwentyOne = "21";
        public static final String typeSixteen = "16";
        public static final String typeFour = "4";
        public static final String typeSeventeen = "17";
        public static final String typeFourteen = "14";
        public static final String typeEighteen = "18";
        public static final String typeTwelve = "12";
        public static final String typeThree = "3";
        public static final String typeTwo = "2";
        public static final String typeNine = "9";
        public static final String typeEleven = "11";
        public static final String typeTwentyThree = "23";
        public static final String typeTwentyTwo = "22";
        public static final String typeFive = "5";
        public static final String typeSeven = "7";
        public static final String typeOne = "1";
        public static final String typeEight = "8";
        public static final String typeTen = "10";
        public static final String typeNineteen = "19";
        public static final String typeSix = "6";
    }

    /** 广告格式代码 */
    interface AdFormatCodes {
        /**
         * AdEventTracker.resolveBaiduName only recognises formatNative and formatBasic; any other
         * format resolves to an empty name.
         */
        String formatTwo = "2";
        /**
         * resolveBaiduName compares the incoming format against this value and formatNative, so
         * changing either string changes which label is sent.
         */
        String formatBasic = "1";
        String formatNative = "5";
        String formatBanner = "7";
        String formatFour = "4";
    }

    /** banner广告刷新时间 */
    int bannerRefreshSeconds = 43;

    /** 广告提供商代码 */
    interface AdSourceCodes {
        /**
         * AdEventTracker.resolveSdkName only recognises sourceBaidu and sourceGdt. Values such
         * as "17" also occur in AdTypeCodes, so source and type codes must not be mixed.
         */
        String sourceSeventeen = "17";
        String sourceEighteen = "18";
        String sourceFourteen = "14";
        String sourceSeven = "7";
        String sourceSixteen = "16";
        String sourceTen = "10";
        /**
         * This value is a case label in AdEventTracker.resolveSdkName, so it has to stay a
         * compile-time constant String, and the same holds for sourceGdt.
         */
        String sourceBaidu = "2";
        String sourceNinetyNine = "99";
        String sourceEleven = "11";
        String sourceThree = "3";
        String sourceEight = "8";
        String sourceOne = "1";
        String sourceTwelve = "12";
        String sourceZero = "0";
        String sourceNine = "9";
        String sourceFifteen = "15";
        String sourceGdt = "13";
    }

    /** 统计key */
    interface AnalyticsKeys {
        String analyticsKey = "cc5d2f7ec6804f36b7c6f7bceb5c9f74";
    }
}
