package com.jalnoren.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.jalnoren.utils.LogUtil;

/**
 * banner 视图基类：加载广告，随所在页面暂停、恢复，显示时曝光
 */
public class BaseBanner extends FrameLayout {

    protected String activityName;

    public BaseBanner(Context context) {
        super(context);
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void loadAd() {
        LogUtil.ad(getClass().getSimpleName() + " load", 1);
    }

    public void loadAdFail(String errorMsg) {
        LogUtil.ad(getClass().getSimpleName() + " load fail: " + errorMsg, 1);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void explore() {
        LogUtil.ad(getClass().getSimpleName() + " explore", 1);
    }
}
