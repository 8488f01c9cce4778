/*
 * Groups the built-in self-promotion entries into four lists, one per display spot. None of the
 * lists has a setter or default, so a section missing from the data reads as null.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * 内置自有广告数据：开屏、退屏、欢迎推荐、推荐墙
 */
public class DefaultSelfAdBean {

    private List<DefaultDataBean> startUp;
    private List<DefaultDataBean> shutDown;
    private List<DefaultDataBean> welcomeRe;
    private List<DefaultDataBean> wallad;

    public List<DefaultDataBean> getStartUp() {
        return startUp;
    }

    public List<DefaultDataBean> getShutDown() {
        return shutDown;
    }

    public List<DefaultDataBean> getWelcomeRe() {
        return welcomeRe;
    }

    public List<DefaultDataBean> getWallad() {
        return wallad;
    }
}
