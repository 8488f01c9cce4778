/*
 * Static facade over the MusicAlbum plugin. Each method gets the plugin through plugin(), a
 * by-name lookup cast to IMusicAlbum, and forwards only when it is non-null. isMusicPlaying
 * returns a String, so its fallback is a String as well.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IMusicAlbum;

/**
 * MusicAlbum 插件代理；插件不存在时不做事、没有在播放（""）
 */
public class MusicAlbumPao extends BasePao {

    private static final String PLUGIN_NAME = "MusicAlbum";

    private static IMusicAlbum plugin() {
        return (IMusicAlbum) getPlugin(PLUGIN_NAME);
    }

    public static void toMusicAlbum(String albumId, String albumName) {
        if (plugin() != null) {
            plugin().toMusicAlbum(albumId, albumName);
        }
    }

    public static String isMusicPlaying() {
        return plugin() == null ? "" : plugin().isMusicPlaying();
    }

    public static void stopMusicPlay() {
        if (plugin() != null) {
            plugin().stopMusicPlay();
        }
    }

    public static String getMusicDownloadList() {
        return plugin() == null ? "" : plugin().getMusicDownloadList();
    }
}
