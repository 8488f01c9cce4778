package com.jalnoren.base;

/**
 * 插件基类：App 按插件列表创建每个插件并调用 onCreate，主 Activity 转发 onResume/onPause。
 */
public abstract class BasePlugin {

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * 插件是否可用；不可用时 PluginUtil.getPlugin 不返回它。
     */
    public boolean check() {
        return true;
    }
}
