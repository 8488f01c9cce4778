// Stand-in: the "MusicAlbum" plugin (the children's-songs player), which this repo does not hold. It
// keeps which album plays; nothing is downloaded.
package com.jalnoren.plugin.musicalbum;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IMusicAlbum;

public class PluginMusicAlbum extends BasePlugin implements IMusicAlbum {

    private String playing = "";

    @Override
    public void toMusicAlbum(String albumId, String albumName) {
        playing = albumId;
        Log.i("MusicAlbum", "play album " + albumId + " \"" + albumName + "\"");
    }

    @Override
    public String isMusicPlaying() {
        return playing;
    }

    @Override
    public void stopMusicPlay() {
        playing = "";
    }

    @Override
    public String getMusicDownloadList() {
        return "[]";
    }
}
