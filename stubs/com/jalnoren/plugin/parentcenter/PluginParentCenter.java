// Stand-in: the "ParentCenter" plugin (the parents' area and its log-in), which this repo does not
// hold. Requests say so in the log.
package com.jalnoren.plugin.parentcenter;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IParentCenter;

public class PluginParentCenter extends BasePlugin implements IParentCenter {

    @Override
    public void payToLogin(String from) {
        Log.i("ParentCenter", "log in to pay (from \"" + from + "\"): no account service");
    }

    @Override
    public void showParentCenter() {
        Log.i("ParentCenter", "parent center");
    }
}
