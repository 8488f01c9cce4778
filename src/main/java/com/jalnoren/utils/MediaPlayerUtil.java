/*
 * A singleton whose three methods pass straight to PlatformSystem's static methods. The id
 * returned by playSound is the value to pass to stopSound later.
 */
package com.jalnoren.utils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;

/**
 * 音效播放：交给 PlatformSystem 的声音（与游戏共用声音 id）
 */
public class MediaPlayerUtil {

    private static final MediaPlayerUtil INSTANCE = new MediaPlayerUtil();

    public static MediaPlayerUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @return 声音 id，播放失败时 -1
     */
    public int playSound(String path, boolean loop) {
        return PlatformSystem.playSound(path, loop);
    }

    public void stopSound(int soundId) {
        PlatformSystem.stopSound(soundId);
    }

    public void stopAllSound() {
        PlatformSystem.stopAllSound();
    }
}
