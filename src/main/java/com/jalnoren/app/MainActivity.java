package com.jalnoren.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.utils.PluginUtil;

/**
 * 主 Activity：产品里承载游戏，这里是一个空白内容页；生命周期转发给每个插件
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.get().mainActivity = this;
        setContentView(new FrameLayout(this));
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
