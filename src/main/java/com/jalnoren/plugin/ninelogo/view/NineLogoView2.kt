/*
 * A startup panel that shows up to nine promotional icons and a play button, with background
 * sound, two SVGA skeleton animations and a repeating bounce on the play button. The constructor
 * inflates a layout chosen by screen orientation, binds the icons, creates the presenter, asks it
 * to load data and then starts the background sound. showItems receives the bean list and tags
 * each icon with its bean; an empty list goes straight to startGame. A handler message replays the
 * bounce every autoHideDelay milliseconds until startGame clears the handler. Every bound view
 * routes touches through onTouch; a release either starts the game or asks the presenter to open
 * the tapped bean.
 */
package com.jalnoren.plugin.ninelogo.view

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout

import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.plugin.ninelogo.AnalyticsKeys
import com.jalnoren.plugin.ninelogo.PluginNineLogo
import com.jalnoren.plugin.ninelogo.R
import com.jalnoren.plugin.ninelogo.model.NineLogoBean
import com.jalnoren.plugin.ninelogo.presenter.NineLogoPresenter
import com.jalnoren.plugin.ninelogo.presenter.NineLogoPresenterImpl
import com.jalnoren.plugins.pao.GoogleDownloadSoundPao
import com.jalnoren.plugins.pao.StartupViewPao
import com.jalnoren.utils.BitmapUtil
import com.jalnoren.utils.GameCallbackManager
import com.jalnoren.utils.MediaPlayerUtil
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class NineLogoView2(context: Context?, pluginNineLogo: PluginNineLogo) : LinearLayout(context), View.OnTouchListener, NineLogoView {
    private var plugin: PluginNineLogo? = pluginNineLogo
    /**
     * The Handler is bound to the looper of the constructing thread, so both the bounce messages
     * and the SVGA callbacks posted below run there. The callback returns false, so the handler's
     * own handleMessage still runs after it.
     */
    private var handler: Handler? = Handler { msg ->
        if (msg.what == messageWhat) {
            playButtonAnimation()
        }
        false
    }
    private val maxIcons = 9
    private var rootView: View? = null
    private var presenter: NineLogoPresenter? = null
    private val messageWhat = 1
    /**
     * Used as the delay in milliseconds before the first bounce and between later bounces.
     */
    private val autoHideDelay = 3600L
    private var playButton: ImageView? = null
    private var qiqiSvgaView: SVGAImageView? = null
    private var birdSvgaView: SVGAImageView? = null
    private val qiqiSvgaPath = "svga/ninelogo_qiqi_bones.svga"
    private val birdSvgaPath = "svga/ninelogo_bird_bones.svga"
    private val boxSoundPath = "sound/boxbg.ogg"
    private val hitSoundPath = "sound/hit.ogg"

    /**
     * Slot i holds the view whose id is named nine_logo_icon(i+1).
     */
    private val iconViews: Array<ImageView?> = arrayOfNulls(maxIcons)
    /**
     * Stays -1 until playSound returns an id, and stopBgSound skips the stop call while it is -1.
     */
    private var soundId = -1

    /**
     * This runs after every property initializer above it, so inflateView can rely on the handler,
     * the icon array and the paths.
     */
    init {
        val view = inflateView()
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        playBgSound()
    }

    /**
     * 加载布局
     *
     * @return 布局view
     */
    fun inflateView(): View? {
        val inflater = LayoutInflater.from(context)
        if (App.get().isScreenVertical) {
            rootView = inflater.inflate(R.layout.nine_logo_vertical_activity, null)
        } else {
            rootView = inflater.inflate(R.layout.nine_logo_activity, null)
        }
        bindViews()
        // bindViews has just created the presenter, so this call is not skipped.
        presenter?.loadData()
        return rootView
    }

    /**
     * 绑定子控件
     */
    fun bindViews() {
        for (i in 0 until maxIcons) {
            val tag = "nine_logo_icon" + (i + 1)
            // The id is looked up by name at runtime; for example, i = 0 gives "nine_logo_icon1".
            // A missing id yields null, which the safe call on the next line tolerates.
            iconViews[i] = rootView!!.findViewById(resources.getIdentifier(tag, "id", context.packageName))
            iconViews[i]?.setOnTouchListener(this)
        }

        playButton = rootView!!.findViewById(R.id.nine_logo_play_btn)

        playButton?.setOnTouchListener(this)

        loadSvgaAnimations()

        presenter = NineLogoPresenterImpl(this)
    }

    /**
     * 使用骨骼动画 SVGA
     */
    private fun loadSvgaAnimations() {
        qiqiSvgaView = rootView!!.findViewById(R.id.qiqi_svga_view)
        birdSvgaView = rootView!!.findViewById(R.id.bird_svga_view)

        // Both assets are parsed on a worker thread, and each result is posted back through the
        // handler because view changes must happen on the handler's thread. A failed parse hides
        // its view instead of leaving it blank.
        Thread {
            val qiqiParser = SVGAParser(context)
            qiqiParser.parse(qiqiSvgaPath, object : SVGAParser.ParseCompletion {
                override fun onError() {
                    handler?.post {
                        qiqiSvgaView!!.visibility = View.GONE
                    }
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    handler?.post {
                        videoItem.setAntiAlias(true)
                        qiqiSvgaView!!.setVideoItem(videoItem)
                        qiqiSvgaView!!.startAnimation()
                    }
                }
            })

            val birdParser = SVGAParser(context)
            birdParser.parse(birdSvgaPath, object : SVGAParser.ParseCompletion {
                override fun onError() {
                    handler?.post {
                        birdSvgaView!!.visibility = View.GONE
                    }
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    handler?.post {
                        videoItem.setAntiAlias(true)
                        birdSvgaView!!.setVideoItem(videoItem)
                        birdSvgaView!!.startAnimation()
                    }
                }
            })
        }.start()
    }

    /**
     * 显示的图标
     *
     * @param list 数据集合
     */
    override fun showItems(list: List<NineLogoBean>) {
        // With nothing to show, the panel is skipped and the game starts at once.
        if (list.isEmpty()) {
            startGame()
            return
        }

        // The list is capped at nine. For 12 beans only the first 9 are bound; for 4 beans, icons
        // 5 to 9 keep no bean tag, so handleClick ignores them.
        val count = if (list.size > maxIcons) maxIcons else list.size

        for (i in 0 until count) {
            // handleClick reads this tag back to find the bean for a tapped icon.
            iconViews[i]?.tag = list[i]
            bindItem(iconViews[i]!!, list[i])
        }

        presenter?.preload()
        // This starts the bounce chain; each playButtonAnimation schedules the next one.
        handler?.sendEmptyMessageDelayed(messageWhat, autoHideDelay)
    }

    /**
     * 绑定单个子项
     *
     * @param imageView 某个图标的图片
     * @param bean      数据配置
     */
    override fun bindItem(imageView: ImageView, bean: NineLogoBean) {
        if (!TextUtils.isEmpty(bean.localImagePath)) {
            // Paths under "res/img/" are loaded from the app assets; any other non-empty path is
            // read as a file path.
            if (bean.localImagePath!!.startsWith("res/img/")) {
                imageView.setImageBitmap(BitmapUtil.getBitmapFromAssets(bean.localImagePath))
            } else {
                imageView.setImageBitmap(BitmapUtil.getBitmapFromPath(bean.localImagePath))
            }

        }

        presenter!!.recordShow(bean)

        // The analytics label depends on whether the bean's adType is "default".
        if ("default" == bean.adType) {
            AiolosAnalytics.get().recordEvent(AnalyticsKeys.Event.itemShow(), bean.appKey, "默认配置")
        } else {
            AiolosAnalytics.get().recordEvent(AnalyticsKeys.Event.itemShow(), bean.appKey, "在线配置")
        }
    }

    /**
     * 取消待执行的按钮动画消息
     */
    fun cancelAutoHide() {
        if (handler != null) {
            // A null token removes every pending message and posted runnable, including the bounce
            // message and any SVGA result still waiting in the queue.
            handler!!.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 播放背景音乐
     */
    fun playBgSound() {
        try {
            // Other sounds are stopped first, and the returned id is kept so that stopBgSound can
            // stop this sound later.
            MediaPlayerUtil.getInstance().stopAllSound()
            soundId = MediaPlayerUtil.getInstance().playSound(boxSoundPath,true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 停止背景音乐
     */
    fun stopBgSound() {
        try {
            if (soundId != -1) MediaPlayerUtil.getInstance().stopSound(soundId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 调用方法让游戏开始
     */
    fun startGame() {

        // When the loading view applies, it is shown instead of calling the game start callback;
        // the analytics label records which path was taken.
        if (GoogleDownloadSoundPao.isShowLoadingView()) {
            GoogleDownloadSoundPao.showLoadingView()
            AiolosAnalytics.get().recordEvent(AnalyticsKeys.Event.enterGame(),"loading")
        } else {
            GameCallbackManager.callGameStart()
            AiolosAnalytics.get().recordEvent(AnalyticsKeys.Event.enterGame(),"game")
        }
        App.get().removeSplashView()
        StartupViewPao.removeStartupView()
        stopBgSound()
        // Pending bounce messages are removed before the plugin drops the panel, so the handler
        // does not keep animating a detached button.
        cancelAutoHide()
        qiqiSvgaView?.clearAnimation()
        birdSvgaView?.clearAnimation()
        plugin?.removeNineLogo()
    }

    /**
     * 开始按钮的弹跳动画，之后定时再次播放
     */
    private fun playButtonAnimation() {
        val animSet = AnimationSet(true)
        val animations = createBounceAnimations(0)
        for (animation in animations) {
            animSet.addAnimation(animation)
        }
        playButton?.startAnimation(animSet)

        // This schedules the next bounce. Starting with the first bounce at 3600 ms, the button
        // bounces at 3600 ms, 7200 ms and so on.
        handler?.sendEmptyMessageDelayed(messageWhat, autoHideDelay)
    }

    /**
     * 创建弹跳缩放动画
     *
     * @param offSet startOffset偏移量
     * @return 动画列表
     */
    private fun createBounceAnimations(offSet: Int): List<Animation> {
        // Each step starts where the previous one ends, so the offsets are 0, 150, 392 and 542 ms
        // and the whole bounce lasts 600 ms. Within the set the scales compose, and with fillAfter
        // each holds its end value. The size therefore goes to 0.7, then 0.7 × 1.69 ≈ 1.18, then ≈
        // 0.89, and ends at about 1.003, close to normal size.
        val animations = ArrayList<Animation>()
        var startOffset = offSet
        //第一步，缩小到0.7
        val scaleAnim1 = ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnim1.duration = 150
        scaleAnim1.fillAfter = true
        scaleAnim1.startOffset = startOffset.toLong()

        //第二步，放大到1.69
        startOffset += scaleAnim1.duration.toInt()
        val scaleAnim2 = ScaleAnimation(1.0f, 1.69f, 1.0f, 1.69f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnim2.duration = 242
        scaleAnim2.fillAfter = true
        scaleAnim2.startOffset = startOffset.toLong()

        //第三步，缩小到0.75
        startOffset += scaleAnim2.duration.toInt()
        val scaleAnim3 = ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnim3.duration = 150
        scaleAnim3.fillAfter = true
        scaleAnim3.startOffset = startOffset.toLong()

        //第四步，放大到1.13
        startOffset += scaleAnim3.duration.toInt()
        val scaleAnim4 = ScaleAnimation(1.0f, 1.13f, 1.0f, 1.13f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnim4.duration = 58
        scaleAnim4.fillAfter = true
        scaleAnim4.startOffset = startOffset.toLong()


        animations.add(scaleAnim1)
        animations.add(scaleAnim2)
        animations.add(scaleAnim3)
        animations.add(scaleAnim4)

        return animations
    }

    /**
     * Returning true consumes ACTION_DOWN, so this view keeps receiving the UP or CANCEL that
     * follows.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            view.scaleX = 1.1f
            view.scaleY = 1.1f
            // Pressing an icon stops the play button's current bounce, while pressing the play
            // button leaves its own bounce running.
            if (view.id != R.id.nine_logo_play_btn) {
                playButton?.clearAnimation()
            }
            try {
                MediaPlayerUtil.getInstance().playSound(hitSoundPath, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            view.scaleX = 1f
            view.scaleY = 1f
            // The click is handled here on release rather than by an OnClickListener, because this
            // listener consumes every event.
            handleClick(view)
        } else if (event.action == MotionEvent.ACTION_CANCEL) {
            view.scaleX = 1f
            view.scaleY = 1f
            if (view.id != R.id.nine_logo_play_btn) {
                // The bounce restarts at once; the scheduled one is dropped so only one chain runs.
                handler?.removeMessages(messageWhat)
                playButtonAnimation()
            }
        }
        return true
    }

    /**
     * 点击图标时
     *
     * @param view 控件
     */
    fun handleClick(view: View) {
        if (view.id == R.id.nine_logo_play_btn) {
            // 开始游戏
            startGame()
        } else {
            val tag = view.tag
            // The index is the icon's slot in iconViews; for example, the third icon gives 2. The
            // play button never reaches this line because it is handled in the branch above.
            val index = iconViews.indexOf(view as ImageView)
            if (tag is NineLogoBean) {
                presenter!!.openItem(context, tag, index)
            }
        }
    }
}
