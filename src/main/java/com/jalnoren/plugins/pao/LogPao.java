/*
 * Forwards ad log messages to LogUtil.ad with a fixed second argument of 3.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.utils.LogUtil;

/**
 * 日志代理：交给 {@link LogUtil}
 */
public class LogPao {

    public static void addAdLog(String msg) {
        LogUtil.ad(msg, 3);
    }
}
