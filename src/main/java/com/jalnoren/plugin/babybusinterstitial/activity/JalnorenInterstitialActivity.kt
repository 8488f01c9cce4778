/*
 * Shows the current cross-promotion interstitial full screen for a fixed countdown. initData takes
 * the bean from InterstitialManager; initView starts a circular timer and sizes the image, icon
 * and bottom area from the screen units. Clicking the install button or the bottom area reports a
 * click, tapping the timer reports a close, and the timer running out reports an automatic close.
 * Every one of these paths ends with finish(). onResume and onPause start and stop the timer, and
 * the back key is ignored.
 */
package com.jalnoren.plugin.babybusinterstitial.activity

import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.base.BaseActivity
import com.jalnoren.plugin.babybusinterstitial.R
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean
import com.jalnoren.plugin.babybusinterstitial.data.InterstitialManager
import com.jalnoren.plugin.babybusinterstitial.view.TimerCircleBarView
import com.jalnoren.utils.BitmapUtil
import com.superdo.magina.autolayout.AutoLayout
import com.superdo.magina.autolayout.util.LayoutUtil

/**
 * 描述：交叉推广插屏页面
 *
 */
class JalnorenInterstitialActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read once in initData; initView, adjustBottomLayout and onClick all use this same bean.
     */
    private var detailBean: InterstitialDetailBean? = null

    /*************************数据相关 */
    //当前展示秒数
    private var currentSecond = 0

    //计时器view
    private var timerView: TimerCircleBarView? = null

    /****************************view相关 */
    //左下角点击区域
    private var bottomLayout: RelativeLayout? = null

    //安装按钮
    private var installLayout: RelativeLayout? = null

    //总共展示的秒数
    private val totalSeconds = 7


    /**
     * The layout is inflated without a parent; sizing is applied later through LayoutUtil.
     */
    override fun initContentView(): View {
        return View.inflate(this, R.layout.plugin_jalnoren_interstitial_activity, null)
    }

    override fun initData() {
        super.initData()

        // initView reads detailBean, so it relies on initData running first.
        detailBean = InterstitialManager.getCurrentBean()
        detailBean?.showOnce()

    }

    override fun initView() {
        super.initView()
        //计时view
        val tvTimerNum = findViewById<TextView>(R.id.tv_timer_num)
        // The countdown text is sized to a 108 by 56 box, matching the 108 by 108 timer drawn
        // below.
        LayoutUtil.adapterView4LL(tvTimerNum, 108f, 56f)
        LayoutUtil.adapterTextSize(tvTimerNum, 40)
        timerView = findViewById(R.id.tcbv_timer)
        timerView?.apply {
            //设置进度条
            startProgress(108f, 108f, 12f, totalSeconds, object :
                TimerCircleBarView.ProgressCallback {
                override fun onProgress(progress: Int) {
                    // Shows the seconds left: with totalSeconds 7, progress 0 gives 6s and
                    // progress 6 gives 0s.
                    val second = totalSeconds - progress - 1
                    // The text is only updated when the whole second changes, not on every
                    // progress tick.
                    if (second != currentSecond) {
                        tvTimerNum.setText("${second}s")
                        currentSecond = second
                    }
                }

                override fun onFinished() {

                    //记录关闭方式
                    InterstitialManager.onAdClosed("自动跳转")
                    // Clearing the field stops onResume and onPause from restarting or stopping a
                    // finished timer.
                    timerView = null
                    finish()
                }
            })
            startTimer()
        }

        //限定范围
        detailBean?.let {
            val phoneConf = App.getPhoneConf()
            // adWidth scales heightUnit by 938/1920; for example, a heightUnit of 1080 gives about
            // 527.6.
            val adWidth = phoneConf.heightUnit * 938 * 1f / 1920
            val ivPublicityImage = findViewById<ImageView>(R.id.iv_publicity_image)
            if (!TextUtils.isEmpty(it.localImagePath)) {
                // The image is only set when a local path exists; otherwise the view keeps its
                // layout default.
                ivPublicityImage!!.setImageBitmap(BitmapUtil.getBitmapFromPath(it.localImagePath))
            }
            LayoutUtil.adapterView4RL(ivPublicityImage, phoneConf.heightUnit.toFloat(), adWidth)
            //图标
            val ivIcon = findViewById<ImageView>(R.id.iv_icon)
            if (!TextUtils.isEmpty(it.localIconPath)) {
                ivIcon.setImageBitmap(BitmapUtil.getBitmapFromPath(it.localIconPath))
            }
            //广告标识
            val iv_adtip = findViewById<ImageView>(R.id.iv_adtip)
            LayoutUtil.adapterView4RL(iv_adtip, 102f, 80f)
            //安装区域
            installLayout = findViewById(R.id.rl_install_btn)
            //底部区域
            bottomLayout = findViewById(R.id.rl_bottom)
            // The bottom area is given widthUnit minus adWidth, so a larger adWidth leaves less
            // room, down to the 142 floor in adjustBottomLayout.
            adjustBottomLayout((App.getPhoneConf().widthUnit - adWidth))
        }
    }

    override fun initListener() {
        super.initListener()
        // Both views are only found when detailBean is non-null, so without a bean they stay null
        // and get no listener.
        installLayout?.let { bt ->
            bt.setOnClickListener(this)
        }
        bottomLayout?.let { bt ->
            bt.setOnClickListener(this)
        }
        //计时条
        timerView?.apply {
            setOnClickListener(this@JalnorenInterstitialActivity)
        }
    }

    /**
     * All three paths call finish(); a click on any other view still closes the page without a
     * report.
     */
    override fun onClick(v: View?) {
        if (v == bottomLayout) {
            // The !! relies on bottomLayout only being set inside the detailBean block of
            // initView.
            InterstitialManager.onAdClicked(detailBean!!.appKey, "左下角区域点击")
        } else if (v == installLayout) {
            InterstitialManager.onAdClicked(detailBean!!.appKey, "右下角按钮点击")
        }else if(v== timerView){
            InterstitialManager.onAdClosed("点击跳转")
        }
        //点击跳转同时关闭
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Left empty so the back key cannot close the ad before the timer or a click does.
     */
    override fun onBackPressed() {
    }

    override fun onResume() {
        super.onResume()
        // The timer resumes when the page returns to the foreground, so hidden time is not
        // counted.
        timerView?.apply {
            startTimer()
        }
    }

    override fun onPause() {
        super.onPause()
        timerView?.apply {
            stopTimer()
        }
    }

    //按照比例调整底部区域的布局
    private fun adjustBottomLayout(bottomHeight: Float) {
        //高度最大 展示最多 210高的安装按钮
        //为防止过小，限定最小高度
        val realHeight = if (bottomHeight < 142f) 142f else bottomHeight
        //最小为142
        LayoutUtil.adapterView4RL(bottomLayout, 0f, realHeight)
        // The scale runs from 1 up to a cap of 210/142: a bottom height of 100 is raised to 142
        // and gives 1.0, while 300 gives about 1.479.
        val maxHeightRate = if (realHeight > 210f) 210f / 142f else realHeight / 142f
        //高度顶部对齐，其他按照比例来处理
        val ivIcon = findViewById<ImageView>(R.id.iv_icon)
        // The icon is 114 square at scale 1, with a 24 margin; every later size multiplies by the
        // same rate.
        LayoutUtil.adapterView4RL(
            ivIcon,
            maxHeightRate * 114,
            maxHeightRate * 114,
            maxHeightRate * 24,
            0f,
            0f,
            0f
        )
        val tv_app_name = findViewById<TextView>(R.id.tv_app_name)
        tv_app_name!!.text = detailBean!!.appName
        // The app name text is 42 at scale 1 and is truncated to an Int after scaling.
        LayoutUtil.adapterTextSize(tv_app_name, (maxHeightRate * 42).toInt())
        LayoutUtil.adapterView4LL(tv_app_name, 0f, 0f, 0f, 0f, 0f, 0f)

        //首发 92*42
        val ivFree = findViewById<ImageView>(R.id.iv_free)
        LayoutUtil.adapterView4LL(
            ivFree,
            maxHeightRate * 92,
            maxHeightRate * 42,
            maxHeightRate * 18,
            0f,
            0f,
            0f
        )
        val llStars = findView(R.id.ll_stars) as LinearLayout
        LayoutUtil.adapterView4LL(
            llStars,
            0f,
            maxHeightRate * 42,
            0f,
            maxHeightRate * 8,
            0f,
            0f
        )
        //星星  44x42
        for (i in 0..llStars.childCount - 1) {
            // Each star is scaled to 44 by 42 with a 12 gap, whatever number of children the
            // layout holds.
            val childAt = llStars.getChildAt(i)
            LayoutUtil.adapterView4LL(
                childAt,
                maxHeightRate * 44,
                maxHeightRate * 42,
                0f,
                0f,
                maxHeightRate * 12,
                0f
            )
        }
        val tvInstallText = findViewById<TextView>(R.id.tv_install_text)
        LayoutUtil.adapterTextSize(tvInstallText, (maxHeightRate * 48).toInt())
        // 测量字体宽度 用于动态修改安装按钮宽度
        val content = tvInstallText.getText().toString()
        val paint = TextPaint()
        paint.textSize = tvInstallText.textSize

        // Converts the measured label width from pixels into layout units, so it can be added to
        // the scaled button width.
        val ratio = paint.measureText(content) / AutoLayout.getUnitSize()

        // The button width is 158 at scale 1 plus the label width, so a longer label widens the
        // button.
        LayoutUtil.adapterView4RL(
            installLayout,
            maxHeightRate * 158 + ratio,
            maxHeightRate * 114,
            0f,
            0f,
            maxHeightRate * 24,
            0f
        )
        val ivDownloadIcon = findViewById<ImageView>(R.id.iv_download_icon)
        LayoutUtil.adapterView4RL(
            ivDownloadIcon,
            maxHeightRate * 44,
            maxHeightRate * 42,
            maxHeightRate * 48,
            0f,
            maxHeightRate * 28,
            0f
        )
    }
}
