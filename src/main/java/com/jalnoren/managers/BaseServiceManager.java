/*
 * Singleton holding default service settings in public, non-final fields that callers read
 * directly.
 */
package com.jalnoren.managers;

/**
 * 各版本的服务默认值
 */
public class BaseServiceManager {

    private static final BaseServiceManager INSTANCE = new BaseServiceManager();

    /** 第三方开屏开关（thirdad_startup_state）没有存值时的默认值："1" 开 */
    public String mDefaultStartupState = "1";

    public static BaseServiceManager get() {
        return INSTANCE;
    }
}
