/*
 * Banner container whose reload timing is driven by load results: a subclass overrides loadAd and
 * reports back through loadAdSuccess or loadAdFail, which decide whether to post the next load.
 * One Runnable is posted and removed, so at most one reload is pending, and it is posted only
 * while the view is attached and not paused. Attaching, resuming and pausing restart or cancel the
 * cycle.
 */
package com.jalnoren.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.jalnoren.utils.LogUtil;

/**
 * banner 视图基类。子类实现 loadAd，结果报给 loadAdSuccess / loadAdFail。
 * 预加载（startPreLoad）在展示前加载；setRepeat 时展示中每隔一段时间重新加载，setReloadWhenError 时失败后也重试；
 * 所在页面暂停时停止。
 */
public class BaseBanner extends FrameLayout {

    private static final int DEFAULT_INTERVAL_SECONDS = 30;

    protected String activityName = "";
    private boolean repeat;
    private int intervalSeconds = DEFAULT_INTERVAL_SECONDS;
    private boolean reloadWhenError;
    private boolean preloadAd;
    private boolean adLoaded;
    private boolean paused;
    /**
     * A single instance is kept so removeCallbacks can cancel exactly the pending reload posted
     * earlier.
     */
    private final Runnable reload = this::loadAd;

    public BaseBanner(Context context) {
        super(context);
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setRepeat(boolean repeat) {
        setRepeat(repeat, 0);
    }

    /**
     * @param intervalSeconds 重新加载的间隔，不大于 0 时用默认的 30 秒
     */
    public void setRepeat(boolean repeat, int intervalSeconds) {
        this.repeat = repeat;
        // Example: setRepeat(true, 0) or setRepeat(true, -5) both store 30 seconds;
        // setRepeat(true, 10) stores 10.
        this.intervalSeconds = intervalSeconds > 0 ? intervalSeconds : DEFAULT_INTERVAL_SECONDS;
    }

    public void setReloadWhenError(boolean reloadWhenError) {
        this.reloadWhenError = reloadWhenError;
    }

    /** 展示前先加载 */
    public void startPreLoad() {
        preloadAd = true;
        loadAd();
    }

    /** 开始加载，之后按设置重新加载 */
    public void startLogic() {
        loadAd();
    }

    public boolean isPreloadAd() {
        return preloadAd;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void loadAd() {
        LogUtil.ad(getClass().getSimpleName() + " load", 1);
    }

    public void loadAdSuccess() {
        adLoaded = true;
        // A success reschedules only when repeat is on; otherwise the loaded ad stays until
        // something calls loadAd again.
        scheduleReload(repeat);
    }

    public void loadAdFail(String errorMsg) {
        LogUtil.ad(getClass().getSimpleName() + " load fail: " + errorMsg, 1);
        // A failure retries after the same interval only when reloadWhenError is set, otherwise
        // loading stops.
        scheduleReload(reloadWhenError);
    }

    public void explore() {
        LogUtil.ad(getClass().getSimpleName() + " explore", 1);
    }

    public void onResume() {
        paused = false;
        scheduleReload(repeat);
    }

    public void onPause() {
        paused = true;
        removeCallbacks(reload);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        preloadAd = false;
        // On attach the preload flag is cleared, and the repeat cycle starts only if an ad already
        // loaded, e.g. after startPreLoad succeeded while the view was detached and scheduleReload
        // could not post.
        scheduleReload(repeat && adLoaded);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(reload);
        super.onDetachedFromWindow();
    }

    /** 展示中且未暂停时，间隔后重新加载 */
    private void scheduleReload(boolean wanted) {
        // Cancelling first keeps a single pending reload; the new one is posted only if the
        // conditions below hold.
        removeCallbacks(reload);
        if (wanted && isAttachedToWindow() && !paused) {
            // Example: 30 seconds gives a 30000 ms delay; the long multiply avoids int overflow
            // for large intervals.
            postDelayed(reload, intervalSeconds * 1000L);
        }
    }
}
