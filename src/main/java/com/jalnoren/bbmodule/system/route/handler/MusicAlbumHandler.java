/*
 * Routes music album actions to static MusicAlbumPao calls: opening an album page, querying and
 * stopping playback, and listing downloads. Only openMusicPlayPage reads arguments; the query
 * actions return MusicAlbumPao's strings unchanged.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.MusicAlbumPao;

/**
 * 音乐专辑
 */
public class MusicAlbumHandler extends RouteHandler {
    public MusicAlbumHandler(String moduleName) {
        super(moduleName);
    }

    @Override
    public void setRequest(RouteRequest request) {
        // The base class takes the request before dispatch; "openMusicPlayPage" reaches
        // toMusicAlbum, and an unmatched action sets no response.
        super.setRequest(request);
        switch (request.action) {
            case "openMusicPlayPage":
                toMusicAlbum();
                break;
            case "isMusicPlaying":
                isMusicPlaying();
                break;
            case "stopMusicPlay":
                stopMusicPlay();
                break;
            case "getDownloadedList":
                getDownloadedList();
                break;
        }
    }

    private void toMusicAlbum() {
        String albumId = getString("albumId");
        String albumName = getString("albumName");
        // albumId is required and its absence gives missingParams rather than illegalParams;
        // albumName may be null or empty and is passed on as read.
        if (TextUtils.isEmpty(albumId)) {
            setResponse(RouteResult.missingParams());
        } else {
            MusicAlbumPao.toMusicAlbum(albumId, albumName);
            setResponse(RouteResult.success());
        }

    }

    private void isMusicPlaying() {
        // The string from MusicAlbumPao.isMusicPlaying is sent back as is, with no check of its
        // value.
        String musicAlbumId = MusicAlbumPao.isMusicPlaying();
        respondWithString(musicAlbumId);
    }

    private void stopMusicPlay() {
        MusicAlbumPao.stopMusicPlay();
        setResponse(RouteResult.success());
    }

    public void getDownloadedList() {
        // The download list string is sent through respondWithString unchanged; nothing here
        // parses or checks it.
        String json = MusicAlbumPao.getMusicDownloadList();
        respondWithString(json);
    }
}
