/*
 * Music album plugin contract; the play state and the download list both come back as Strings.
 */
package com.jalnoren.plugins.interfaces

/**
 * MusicAlbum（儿歌专辑）插件接口
 */
interface IMusicAlbum {

    fun toMusicAlbum(albumId: String, albumName: String)

    fun isMusicPlaying(): String

    fun stopMusicPlay()

    fun getMusicDownloadList(): String
}
