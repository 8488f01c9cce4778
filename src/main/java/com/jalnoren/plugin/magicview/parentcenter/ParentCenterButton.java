/*
 * Wraps the parent-center image button: it starts hidden, gets extra notch padding chosen by
 * orientation, reacts to touches by scaling and, on release, requesting the parent-center ad,
 * opening verification and logging a click. show() displays it only when CommonUtils.isAvailable
 * allows, and hides it otherwise.
 */
package com.jalnoren.plugin.magicview.parentcenter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.plugin.magicview.common.CommonUtils;
import com.jalnoren.plugin.magicview.common.MagicViewState;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.UmPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.NotchScreenUtil;
import com.superdo.magina.autolayout.util.LayoutUtil;

/**
 * 「家长中心」按钮
 *
 */
public class ParentCenterButton {

    private ImageView button;
    private Context context;

    public ParentCenterButton(ImageView imageView) {
        this.button = imageView;
        button.setVisibility(View.GONE);
        context = imageView.getContext();
        setupTouchListener();
        // 刘海屏按屏幕方向留出边距
        if (NotchScreenUtil.hasNotch(context)) {
            // Orientation 2 puts the notch size in the fifth margin argument, 1 in the fourth; any
            // other value leaves the layout unchanged.
            if (MagicViewState.getOrientation() == 2) {
                LayoutUtil.adapterView4RL(imageView,
                        0f,
                        0f,
                        0f,
                        0f,
                        NotchScreenUtil.getNotchUnitSize(context),
                        0f);
            }else if (MagicViewState.getOrientation() == 1){
                LayoutUtil.adapterView4RL(imageView,
                        0f,
                        0f,
                        0f,
                        NotchScreenUtil.getNotchUnitSize(context),
                        0f,
                        0f);
            }
        }
    }

    private void setupTouchListener() {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press enlarges the button to 1.1 times; only a release triggers the actions,
                // while a cancelled gesture just restores the size.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 手指按下，改变大小
                    v.setScaleX(1.1f);
                    v.setScaleY(1.1f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 手指抬起，恢复大小
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);

                    // 加载家长中心广告
                    BBAdSystemPao.requestParentCenterAd();

                    // 成人验证相关
                    VerifyPao.showVerify(2, 8404, "家长中心");

                    // 友盟数据：点击家长中心按钮
                    UmPao.sendEventWithMap("22A85E02FCB8911F432EBF38FE4227C0", "欢迎页面", MagicViewState.getSource());
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
                // Consuming every event keeps the following ACTION_UP and ACTION_CANCEL coming to
                // this listener.
                return true;
            }
        });
    }

    public void show() {
        // 判断是否可以显示 家长中心按钮
        if (!CommonUtils.isAvailable()) {
            // Hides the button in case it was showing earlier, and skips the display event.
            hide();
            return;
        }

        // 正常逻辑下显示家长中心按钮
        button.setVisibility(View.VISIBLE);

        // 友盟数据：按钮展示
        UmPao.sendEventWithMap("723EAF9CB939EC29E99B02742C3FD6B5", "欢迎页面", MagicViewState.getSource());

    }

    public void hide() {
        button.setVisibility(View.GONE);
    }

}
