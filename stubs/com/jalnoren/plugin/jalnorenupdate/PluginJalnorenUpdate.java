// Stand-in: the "JalnorenUpdate" plugin (the domestic app-update service), which this repo does not
// hold. The update it reports comes from a setting, the manifest meta-data UPDATE_STATE: 0 none, 1
// optional, 2 forced; handling it says so in the log, and the download status stays 0.
package com.jalnoren.plugin.jalnorenupdate;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IJalnorenUpdate;

import com.jalnoren.app.App;

public class PluginJalnorenUpdate extends BasePlugin implements IJalnorenUpdate {

    private int state() {
        return App.get().METADATA.getInt("UPDATE_STATE", 0);
    }

    @Override
    public boolean isUpdate() {
        return state() > 0;
    }

    @Override
    public boolean isForceUpdate() {
        return state() == 2;
    }

    @Override
    public void handleAppUpdate() {
        Log.i("JalnorenUpdate", "update state " + state() + ": no update service");
    }

    @Override
    public int getUpdateDownloadStatus() {
        return 0;
    }
}
