// Stand-in: the "GoogleDownloadSound" plugin (the game's downloadable sound pack), which this repo
// does not hold. The sound pack's place is the app's files/sound folder; the pack counts as in place,
// so no loading view is needed before the game starts.
package com.jalnoren.plugin.googledownloadsound;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IGoogleDownloadSound;

import com.jalnoren.app.App;

import java.io.File;

public class PluginGoogleDownloadSound extends BasePlugin implements IGoogleDownloadSound {

    @Override
    public String gameGetSoundPath() {
        return new File(App.get().getFilesDir(), "sound").getPath();
    }

    @Override
    public boolean isShowLoadingView() {
        return false;
    }

    @Override
    public void showLoadingView() {
        Log.i("PluginGoogleDownloadSound", "showLoadingView: the sound pack is in place");
    }
}
