/*
 * Draws a circular countdown ring: a full background circle under a progress arc that grows
 * clockwise from the top. startProgress sizes the view and stroke by the AutoLayout unit, turns
 * seconds into ticks at 20 per second and stores the callback. startTimer then runs an RxJava
 * interval on the main thread that advances the arc, reports whole seconds and calls onFinished at
 * the end. stopTimer pauses by folding the ticks run into elapsedTicks, so the next startTimer
 * continues from there.
 */
package com.jalnoren.plugin.babybusinterstitial.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.jalnoren.plugin.babybusinterstitial.R
import com.jalnoren.utils.UIUtil
import com.superdo.magina.autolayout.AutoLayout
import com.superdo.magina.autolayout.util.LayoutUtil
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class TimerCircleBarView : View {
    interface ProgressCallback {
        /**
         * 进度结束回调
         */
        fun onFinished()

        /**
         * 进度回调
         */
        fun onProgress(progress: Int)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initPaints()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initPaints()
    }

    constructor(context: Context) : super(context) {
        initPaints()
    }

    /**
     * 进度轮
     */
    private var progressPaint: Paint = Paint()
    /**
     * Draws the full ring beneath the progress arc; its stroke width is set in applyLayout.
     */
    private var backgroundPaint: Paint = Paint()

    /**
     * 一秒几帧
     */
    private val ticksPerSecond: Int = 20

    /**
     * 圆环大小
     */
    private var arcBounds: RectF? = null

    /**
     * 仅用于刷新，表示当前扫过的角度
     */
    private var sweepAngle: Float = 0f

    /**
     * 回调
     */
    private var listener: ProgressCallback? = null

    /**
     * The running interval; null or unsubscribed means no run is active.
     */
    private var subscription: Subscription? = null

    /**
     * 动画结束总数
     */
    private var totalTicks: Int = 0

    /**
     * 当前帧
     */
    private var tickCount: Int = 0

    /**
     * 每一帧动画的角度
     */
    private var degreesPerTick: Float = 0f

    /**
     * 此前已经执行的帧数
     */
    private var elapsedTicks: Int = 0;


    private fun initPaints() {
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.color = UIUtil.getColor(R.color.plugin_jalnoren_interstitial_timer_bg)
        backgroundPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = UIUtil.getColor(R.color.plugin_jalnoren_interstitial_timer_progress)
        progressPaint.isAntiAlias = true
    }

    /**
     * 中心点坐标必定在图片中心
     * @param width 总宽
     * @param height 总高
     * @param strokeWidth 圆环粗细
     * @param pt 显示多少秒进度
     * @param progressCallback 回调
     */
    fun startProgress(width: Float, height: Float, strokeWidth: Float, pt: Int, progressCallback: ProgressCallback) {
        // Sets the layout and resets the counters but does not start the timer; startTimer must be
        // called afterwards.
        applyLayout(width, height, strokeWidth)
        setProgressNum(pt)
        listener = progressCallback
    }

    fun startTimer() {
        // True when no run exists or the last one was unsubscribed, so calling again while running
        // starts nothing.
        var isNull = subscription?.isUnsubscribed ?: true
        // Ticks still left: with 100 in total and 40 already elapsed, this run takes 60.
        var count = totalTicks - elapsedTicks
        if (isNull && count > 0) {
            // Emits every 50 ms, drops ticks the main thread cannot keep up with, and completes
            // after count emissions.
            subscription = Observable.interval(1000 / ticksPerSecond.toLong(), TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(count)
                    .subscribe(object : Observer<Any> {
                        // Completion and errors both report onFinished and clear the subscription
                        // so startTimer can run again.
                        override fun onCompleted() {
                            listener?.onFinished()
                            subscription = null;
                        }

                        override fun onError(e: Throwable) {
                            listener?.onFinished()
                            subscription = null;
                        }

                        override fun onNext(t: Any?) {
                            onTick((t as Number).toLong())
                        }
                    })
        }
    }

    fun stopTimer() {
        subscription?.unsubscribe()
        // Keeps the position reached so a later startTimer resumes; with 100 total ticks and 40
        // ticks run, 60 remain. The run's count is taken once, so a second stop adds nothing.
        elapsedTicks += tickCount
        tickCount = 0
    }

    private fun applyLayout(width: Float, height: Float, strokeWidth: Float) {
        val scaleRatio = AutoLayout.getUnitSize()
        val newStrokeWidth = 0.5f * strokeWidth
        // Insets the arc by half the stroke so the stroke stays inside the view: width 100, stroke
        // 10 and unit 1 give bounds from 5,5 to 95,95.
        arcBounds = RectF(scaleRatio * newStrokeWidth, scaleRatio * newStrokeWidth,
                (width - strokeWidth * 0.5f) * scaleRatio,
                (height - strokeWidth * 0.5f) * scaleRatio)
        LayoutUtil.adapterView4RL(this, width, height)
        backgroundPaint.strokeWidth = strokeWidth * scaleRatio
        progressPaint.strokeWidth = strokeWidth * scaleRatio
    }

    /**
     * 设置进度秒数
     */
    private fun setProgressNum(pt: Int) {
        // pt 5 gives 100 ticks and 3.6 degrees per tick; the counters reset, so any paused
        // position is discarded.
        totalTicks = pt * ticksPerSecond
        tickCount = 0
        elapsedTicks = 0
        degreesPerTick = 360.0f / totalTicks
    }

    private fun onTick(ticks: Long) {
        // ticks is this run's index, so index 39 means 40 ticks run.
        tickCount = ticks.toInt() + 1
        // Adds ticks from earlier runs so a resumed run continues the arc: index 0 after 40
        // elapsed draws tick 40.
        val total = ticks + elapsedTicks;
        updateProgress(total)
    }

    private fun updateProgress(ticks: Long) {
        sweepAngle = degreesPerTick * ticks.toFloat()

        // Reports on every 20th tick counted from zero, so the first tick reports 0 and tick 40
        // reports 2.
        if (ticks % ticksPerSecond == 0L) {
            listener?.onProgress((ticks / ticksPerSecond).toInt())
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            canvas.drawArc(arcBounds, 0.0f, 360.0f, false, backgroundPaint)
            // Starts at -90 degrees, the top of the circle, and sweeps clockwise by sweepAngle.
            canvas.drawArc(arcBounds, -90.0f, sweepAngle, false, progressPaint);
        }
    }
}
