/*
 * Groups the string keys of the media switch settings as interface constants.
 */
package com.jalnoren.app;

/**
 * 扩展常量
 */
public interface ExtendC {

    /** 自媒体开关的键 */
    interface ExtendMediaSwitchStr {
        String ACCOMPANY_STATE = "accompany_state";
        String ACTIVITY_INSPIRE_STATE = "activity_inspire_state";
    }
}
