/*
 * Shows the downloaded award icon over a dimmed mask with title and text views, and claims the
 * award through CampaignAwardManager when shown. The dismissed flag guards dismissal: showAward
 * sets it true so dismiss calls return early, getDisplayDuration sets it false, and the end of the
 * dismiss animation resets it. A dismissal that gets through hides the secondary texts, fades the
 * title, subtitle and mask, and shrinks the icon toward the manager's award entry view before the
 * base dismiss runs.
 */
package com.jalnoren.plugin.magicview.campaign.award;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.managers.MainViewActivatingManager;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.common.BaseMagicView;
import com.jalnoren.umeng.UmengAnalytics;
import com.superdo.magina.autolayout.util.LayoutUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * 显示活动豪华奖励的 view
 *
 */
public class CampaignAwardView extends BaseMagicView {

    /**
     * Duration in ms shared by the fades, the scale and the translation, so they finish together.
     */
    private final static int animationDuration = 1000;

    protected AwardBean award;
    /**
     * dismiss() acts only while this is false; it is set true on entry to block repeated runs.
     */
    boolean dismissed = false;

    public CampaignAwardView(View v) {
        super(v);
    }

    @Override
    protected void bindClickListener() {
        // Tapping the mask dismisses, but showAward replaces this with a no-op listener.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getDisplayDuration() {
        // Clears the guard so the next dismiss call plays the exit animation; the view is shown
        // for 3000 ms.
        dismissed = false;
        return 3000;
    }

    public void showAward() {
        // A second call while already shown does nothing.
        if (shown) {
            return;
        }

        award = CampaignAwardManager.getInstance().getAward();
        // Without a local image path there is nothing to display, so the base dismiss runs
        // directly.
        if (award == null || TextUtils.isEmpty(award.localImgPath)) {
            // 未下载图片，直接放弃展现
            super.dismiss();
            return;
        }
        showViews();

        maskView.setVisibility(View.VISIBLE);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不做任何事情，禁止点击背景时产生的关闭行为
            }
        });
        closeButton.setOnClickListener(null);
        shown = true;
        // Blocks dismiss() until getDisplayDuration clears the flag.
        dismissed = true;

        File file = new File(award.localImgPath);
        if (!file.exists()) {
            // 未下载图片，直接放弃展现
            super.dismiss();
            return;
        }

        // 使用 Drawable 显示图片
        try {
            // A decode or read failure is only printed, and the view continues to show without the
            // icon background.
            FileInputStream input = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

            awardIcon.setBackgroundDrawable(bitmapDrawable);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The scene switch, award claim and event logging run only after the icon has been
        // handled.
        onShown();

        // 切换到其他场景
        MainViewActivatingManager.intoOtherScene("陪伴式页面");

        // 领取活动惊喜奖励
        CampaignAwardManager.getInstance().receiveAward();

        //彩蛋展示量打点
        UmengAnalytics.get().sendEventWithMap("93e4c6244b0744f48ff9f8aafae45e60",
                "hd",
                award.campaignCode);
        // The same event and campaign code are reported to both analytics services.
        AiolosAnalytics.get().recordEvent("93e4c6244b0744f48ff9f8aafae45e60","hd",award.campaignCode);

    }

    private void showViews() {
        // Sizes the icon to 480 by 480 layout units.
        LayoutUtil.adapterView4RL(awardIcon, 480f, 480f);

        // Alpha cc is 204, the value fadeOutViews animates down from.
        maskView.setBackgroundColor(Color.parseColor("#cc000000"));
        // Resets the display time to the base duration for this showing.
        tempDuration = baseDuration;

        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        ctaView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dismiss() {
        // Lets through only the first call after the guard was cleared.
        if (!dismissed) {
            dismissed = true;
        } else {
            return;
        }

        // Animations are cleared before hiding so these three views disappear at once rather than
        // fading.
        ctaView.clearAnimation();
        footerView.clearAnimation();

        tipView.setVisibility(View.GONE);
        ctaView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);

        fadeOutViews();
        animateToAwardIcon();
    }

    // 所有的文字，以及背景，渐隐
    private void fadeOutViews() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(animationDuration);
        animation.setFillAfter(true);
        titleView.startAnimation(animation);
        subtitleView.startAnimation(animation);

        // Animates the mask alpha from 204 to 0 over black.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(204, 0);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: value 12 gives "c" + "000000" = "c000000", seven characters, padded to
                // "0c000000"; value 0 gives "0000000", padded to "00000000"; value 204 gives
                // "cc000000" unchanged.
                String hexStr = Integer.toHexString((int) (animation.getAnimatedValue())) + "000000";
                if (hexStr.length() < 8) {
                    hexStr = "0" + hexStr;
                }
                maskView.setBackgroundColor(Color.parseColor("#" + hexStr));
            }
        });
    }

    private void animateToAwardIcon() {
        // With no award entry view to fly to, the overlay is dismissed at once.
        if (CampaignAwardManager.getInstance().getAwardView() == null) {
            super.dismiss();
            dismissed = false;
            return;
        }
        // Both centres are in window coordinates; the translation is the entry centre minus the
        // icon centre, for example entry (100, 900) and icon (540, 960) give a move of (-440,
        // -60).
        int[] xy1 = new int[2];
        CampaignAwardManager.getInstance().getAwardView().getLocationInWindow(xy1);
        xy1[0] += CampaignAwardManager.getInstance().getAwardView().getWidth() / 2;
        xy1[1] += CampaignAwardManager.getInstance().getAwardView().getHeight() / 2;

        int[] xy2 = new int[2];
        awardIcon.getLocationInWindow(xy2);
        xy2[0] += awardIcon.getWidth() / 2;
        xy2[1] += awardIcon.getHeight() / 2;

        // true makes both animations share one interpolator, so the shrink and the move stay in
        // step.
        AnimationSet animationSet = new AnimationSet(true);
        // Shrinks from full size to zero around the icon's own centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(animationDuration);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, xy1[0] - xy2[0], 0, xy1[1] - xy2[1]);
        translateAnimation.setDuration(animationDuration);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        animationSet.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter kept the texts faded, so their animations are cleared and the views
                // set to GONE to leave them hidden.
                titleView.clearAnimation();
                titleView.invalidate();
                titleView.setVisibility(View.GONE);
                subtitleView.clearAnimation();
                subtitleView.invalidate();
                subtitleView.setVisibility(View.GONE);

                // Calls the base dismiss directly, skipping this class's guarded override, then
                // resets the guard for the next showing.
                CampaignAwardView.super.dismiss();
                dismissed = false;
            }
        });

        awardIcon.startAnimation(animationSet);
    }
}
