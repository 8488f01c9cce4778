// Stand-in: the "GooglePlayNBO" plugin (Google Play's rules for apps in the Designed for Families
// programme), which this repo does not hold: it never allows the ads it gates.
package com.jalnoren.plugin.googleplaynbo;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IGooglePlayNBO;

public class PluginGooglePlayNBO extends BasePlugin implements IGooglePlayNBO {

    @Override
    public boolean isAllow() {
        return false;
    }
}
