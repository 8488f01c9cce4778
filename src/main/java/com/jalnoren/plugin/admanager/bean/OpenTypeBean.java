/*
 * Data holder for the ad-switch reply: a status, plus a data object split into groups for self
 * ads, media, third-party ads, payment and inspire settings. Every leaf value is text rather than
 * a boolean or an int, so callers compare or parse it as a string. With no setters or
 * constructors, fields get values only through a reflection-based parser.
 */
package com.jalnoren.plugin.admanager.bean;

/**
 * 广告开关回复："1" 开，"0" 关
 */
public class OpenTypeBean {

    /**
     * Status of the reply as text; this class attaches no meaning to its value.
     */
    private String status;
    /**
     * Null when the reply carries no data object, so callers must null-check before reading any
     * group.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Each group left out of the reply stays null, and each flag left out stays null rather than
     * becoming "0"; no getter supplies a default.
     */
    public static class DataBean {

        private AdBean ad;
        private MediaBean media;
        private ThirdAdBean thirdAd;
        private PayBean pay;
        private InspireBean inspire;

        public AdBean getAd() {
            return ad;
        }

        public MediaBean getMedia() {
            return media;
        }

        public ThirdAdBean getThirdAd() {
            return thirdAd;
        }

        public PayBean getPay() {
            return pay;
        }

        public InspireBean getInspire() {
            return inspire;
        }

        /**
         * Switches for self-run ad slots, one text value per slot, such as banner, start-up,
         * infix, paster and shut-down.
         */
        public static class AdBean {

            private String banner;
            private String startUp;
            private String infix;
            private String parentBanner;
            private String paster;
            private String rest;
            private String unlock;
            private String custom;
            private String shutDown;

            public String getBanner() {
                return banner;
            }

            public String getStartUp() {
                return startUp;
            }

            public String getInfix() {
                return infix;
            }

            public String getParentBanner() {
                return parentBanner;
            }

            public String getPaster() {
                return paster;
            }

            public String getRest() {
                return rest;
            }

            public String getUnlock() {
                return unlock;
            }

            public String getCustom() {
                return custom;
            }

            public String getShutDown() {
                return shutDown;
            }
        }

        /**
         * Media switches covering recommendation, push, box, wall, story, app, accompany and
         * inspire-activity states, each kept exactly as received, e.g. "1" or "0".
         */
        public static class MediaBean {

            private String banner;
            private String startUp;
            private String shutDown;
            private String infix;
            private String welcomeRe;
            private String gameRe;
            private String push;
            private String box;
            private String introduction;
            private String natural;
            private String mvRe;
            /**
             * With a parser that matches fields by name, this spelling must equal the reply key,
             * so renaming it silently leaves the value null.
             */
            private String donwloadType;
            private String pay4Ad;
            private String adWallState;
            private String boxStyle;
            private String storyState;
            private String appState;
            private String accompanyState;
            private String activityInspireState;

            public String getBanner() {
                return banner;
            }

            public String getStartUp() {
                return startUp;
            }

            public String getShutDown() {
                return shutDown;
            }

            public String getInfix() {
                return infix;
            }

            public String getWelcomeRe() {
                return welcomeRe;
            }

            public String getGameRe() {
                return gameRe;
            }

            public String getPush() {
                return push;
            }

            public String getBox() {
                return box;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getNatural() {
                return natural;
            }

            public String getMvRe() {
                return mvRe;
            }

            public String getDonwloadType() {
                return donwloadType;
            }

            public String getPay4Ad() {
                return pay4Ad;
            }

            public String getAdWallState() {
                return adWallState;
            }

            public String getBoxStyle() {
                return boxStyle;
            }

            public String getStoryState() {
                return storyState;
            }

            public String getAppState() {
                return appState;
            }

            public String getAccompanyState() {
                return accompanyState;
            }

            public String getActivityInspireState() {
                return activityInspireState;
            }
        }

        /**
         * Third-party ad settings: the banner and start-up switches, the network, the collection
         * switch and interval, and a close-banner state.
         */
        public static class ThirdAdBean {

            private String banner;
            private String startUp;
            private String netWork;
            private String collectState;
            /**
             * Kept as text; any reader must parse it and cope with non-numeric or missing values
             * itself.
             */
            private String collectInterval;
            private String closeBannerState;

            public String getBanner() {
                return banner;
            }

            public String getStartUp() {
                return startUp;
            }

            public String getNetWork() {
                return netWork;
            }

            public String getCollectState() {
                return collectState;
            }

            public String getCollectInterval() {
                return collectInterval;
            }

            public String getCloseBannerState() {
                return closeBannerState;
            }
        }

        /**
         * Payment switches for VIP and for each payment channel, all as text.
         */
        public static class PayBean {

            private String vipState;
            private String aliPayState;
            private String bdPayState;
            private String wxPayState;

            public String getVipState() {
                return vipState;
            }

            public String getAliPayState() {
                return aliPayState;
            }

            public String getBdPayState() {
                return bdPayState;
            }

            public String getWxPayState() {
                return wxPayState;
            }
        }

        /**
         * Holds a single text switch, inspireState.
         */
        public static class InspireBean {

            private String inspireState;

            public String getInspireState() {
                return inspireState;
            }
        }
    }
}
