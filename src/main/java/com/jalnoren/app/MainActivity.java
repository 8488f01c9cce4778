/*
 * Main activity that registers itself on App, shows an empty FrameLayout and stores launch
 * parameters from both the creating intent and later intents. Its onResume and onPause are
 * forwarded to every plugin held by PluginUtil, so plugins follow this activity's lifecycle rather
 * than that of other screens.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;

/**
 * 主 Activity：产品里承载游戏，这里是一个空白内容页；生命周期转发给每个插件
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so code that looks up App's mainActivity, such as
        // PlatformSystem's exit and activity fallback, finds this instance.
        App.get().mainActivity = this;
        setContentView(new FrameLayout(this));
        saveLaunchParams(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers a relaunch that reaches the already running activity, so new parameters replace
        // the stored ones.
        saveLaunchParams(intent);
    }

    /**
     * 超级应用启动本应用时带来的参数，游戏用 getLaunchAppParams 取走
     */
    private void saveLaunchParams(Intent intent) {
        String params = intent == null ? null : intent.getStringExtra(ApkUtil.LAUNCH_APP_PARAMS);
        // Stored only when the extra is present, so an intent without it keeps the previously
        // saved parameters.
        if (params != null) {
            SpUtil.putString(ApkUtil.LAUNCH_APP_PARAMS, params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BasePlugin plugin : PluginUtil.INSTANCE.getPlugins().values()) {
            plugin.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (BasePlugin plugin : PluginUtil.INSTANCE.getPlugins().values()) {
            plugin.onPause();
        }
    }
}
