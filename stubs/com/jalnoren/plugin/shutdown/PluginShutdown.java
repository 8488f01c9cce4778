// Stand-in: the "Shutdown" plugin (exit screens and exit analytics), which this repo does not hold.
// Leaving the game for the super app closes the main Activity and says so in the log; exit analytics
// are logged.
package com.jalnoren.plugin.shutdown;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IShutdown;
import com.jalnoren.utils.LogUtil;

public class PluginShutdown extends BasePlugin implements IShutdown {

    @Override
    public void exitGameForSuperApp() {
        LogUtil.i("Shutdown", "exit game for the super app");
        if (App.get().mainActivity != null) {
            App.get().mainActivity.finish();
        }
    }

    @Override
    public void setExitGameAnalysis(int type, String var1, String var2, String var3) {
        LogUtil.i("Shutdown", "exit analysis " + type + " " + var1 + " " + var2 + " " + var3);
    }
}
