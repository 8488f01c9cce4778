// Stand-in: the "Rest" plugin (the eye-rest reminder), which this repo does not hold. A request says
// so in the log.
package com.jalnoren.plugin.rest;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IRest;

public class PluginRest extends BasePlugin implements IRest {

    @Override
    public void showRest() {
        Log.i("Rest", "rest reminder");
    }
}
