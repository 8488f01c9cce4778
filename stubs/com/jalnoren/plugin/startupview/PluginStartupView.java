// Stand-in: the "StartupView" plugin (the startup screen with its video or ad), whose folder stays out
// of the build: it shows nothing, so removing it only says so in the log.
package com.jalnoren.plugin.startupview;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IStartupView;

public class PluginStartupView extends BasePlugin implements IStartupView {

    @Override
    public void removeStartupView() {
        Log.i("PluginStartupView", "removeStartupView: no startup view shown");
    }
}
