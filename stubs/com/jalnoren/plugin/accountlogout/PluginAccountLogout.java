// Stand-in: the "AccountLogout" plugin (the log-out dialog), which this repo does not hold. Nobody
// is logged in, so there is nothing to log out of; a request says so in the log.
package com.jalnoren.plugin.accountlogout;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IAccountLogout;

public class PluginAccountLogout extends BasePlugin implements IAccountLogout {

    @Override
    public void showLogoutDialog(String text1, String text2) {
        Log.i("AccountLogout", "log out \"" + text1 + "\" / \"" + text2 + "\": not logged in");
    }
}
