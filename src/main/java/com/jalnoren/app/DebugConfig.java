package com.jalnoren.app;

/**
 * 调试设置
 */
public class DebugConfig {

    /** 调试模式：App 的 debug（manifest meta-data DEBUG） */
    public boolean isOpenDebug;
}
