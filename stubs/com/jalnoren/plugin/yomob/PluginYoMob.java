// Stand-in: the "YoMob" plugin (the domestic rewarded-video service), which this repo does not hold.
// A scene with an id has a video; showing it reports the reward in the log.
package com.jalnoren.plugin.yomob;

import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IYoMob;

import android.text.TextUtils;

public class PluginYoMob extends BasePlugin implements IYoMob {

    @Override
    public boolean yomobCouldShowAd(String sceneId) {
        return !TextUtils.isEmpty(sceneId);
    }

    @Override
    public void yomobReportAdAllow(String sceneId) {
        Log.i("YoMob", "allowed " + sceneId);
    }

    @Override
    public void yomobReportAdRejected(String sceneId) {
        Log.i("YoMob", "rejected " + sceneId);
    }

    @Override
    public void yomobShowAd(String sceneId) {
        Log.i("YoMob", yomobCouldShowAd(sceneId) ? "video for " + sceneId + " shown, rewarded" : "no video for " + sceneId);
    }

    @Override
    public void stopIncentiveVideoSound() {
        Log.i("YoMob", "video sound stopped");
    }

    @Override
    public void incentiveVideoPreload() {
        Log.i("YoMob", "preload");
    }
}
