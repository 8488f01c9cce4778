/*
 * Shows two native ad slots, B1 and B2, in one banner that is set to repeat at the config's
 * interval. B2 uses the given config, and B1 uses a config parsed from that config's extraInfo
 * JSON. Each slot requests through BannerPluginRouter, then runs a show step and a finish step
 * that set the slot's state. B2's view is placed as soon as its response arrives, but B1's image
 * is fetched with Glide and its view is placed only once both slots are done. finishLoad is called
 * by both slots and reports the banner's result only when neither slot is still loading.
 */
package com.jalnoren.plugin.bannermanager.nativebanner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalnoren.ad.NativeAdListener
import com.jalnoren.ad.NativeAdResponse
import com.jalnoren.app.App
import com.jalnoren.base.BaseBanner
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.bean.MaterialInfoBean
import com.jalnoren.interfaces.IBannerCallback
import com.jalnoren.plugin.bannermanager.R
import com.jalnoren.plugin.bannermanager.dispatch.BannerPluginRouter
import com.jalnoren.plugin.bannermanager.manager.BannerEventTracker
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.widgets.RoundedImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.gson.Gson

class NativeBannerView(context: Context, adConfigItem: AdConfigItemBean, iBannerCallback: IBannerCallback) :
    BaseBanner(context) {

    /**
     * Config for slot B1, parsed from configB2's extraInfo; when null, B1 is never requested and
     * stays idle.
     */
    private var configB1: AdConfigItemBean? = null
    private var configB2: AdConfigItemBean? = null

    private var containerB1: RelativeLayout
    private var containerB2: RelativeLayout
    private var adViewB1: ViewGroup? = null
    private var adViewB2: ViewGroup? = null
    /**
     * B1's view after its image has loaded, or null after a failure; finishLoad re-adds B1 to its
     * container only when this is set.
     */
    private var loadedViewB1: ViewGroup? = null

    /**
     * The current responses; each earlier response is destroyed when a new one replaces it.
     */
    private var responseB1: NativeAdResponse? = null
    private var responseB2: NativeAdResponse? = null
    /**
     * Records used to send exposure and clicks; each stays null until its slot is first exposed.
     */
    private var materialB1: MaterialInfoBean? = null
    private var materialB2: MaterialInfoBean? = null
    /**
     * Slot states, drawn from the companion constants; finishLoad waits until neither slot is
     * loading.
     */
    private var stateB1 = STATE_IDLE
    private var stateB2 = STATE_IDLE
    /**
     * Channel names from BannerEventTracker, joined to the slot tag in every event key, as in name
     * + "_BannerB1".
     */
    private var cacheKeyB1: String = ""
    private var cacheKeyB2: String = ""
    private var callback: IBannerCallback? = null

    init {
        // The layout must be inflated before the two containers can be found in it.
        inflate(context, R.layout.plugin_banner_manager_layout_native_b, this)
        containerB1 = findViewById(R.id.rl_banner1)
        containerB2 = findViewById(R.id.rl_banner2)
        configB2 = adConfigItem
        configB1 = parseExtraInfo(adConfigItem)
        this.callback = iBannerCallback
        // Both configs and the callback are assigned before startLogic, which runs last.
        setRepeat(true, adConfigItem.intervalInt)
        setReloadWhenError(true)
        startLogic()
    }

    /**
     * Returns null for an empty extraInfo or for JSON that Gson cannot parse; a parse exception is
     * only printed.
     */
    private fun parseExtraInfo(adConfigItemBean: AdConfigItemBean): AdConfigItemBean? {
        val extraInfo = adConfigItemBean.extraInfo
        if (!TextUtils.isEmpty(extraInfo)) {
            try {
                return Gson().fromJson(extraInfo, AdConfigItemBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Both slots are requested in turn, and each completes through its own listener. Whichever
     * slot finishes last triggers the shared result in finishLoad.
     */
    override fun loadAd() {
        super.loadAd()
        callback?.onRequest(bannerTag)
        //B1
        loadBannerB1()
        //B2
        loadBannerB2()
    }

    private fun loadBannerB1() {
        // Skipped entirely when configB1 is null, which leaves stateB1 idle, a state that
        // finishLoad counts as finished.
        configB1?.let {
            cacheKeyB1 = BannerEventTracker.getChannelName(it.advertiserType)
            BannerEventTracker.reportEvent(cacheKeyB1 + "_" + bannerB1Tag)
            stateB1 = STATE_LOADING
            BannerPluginRouter.loadNativeAd(it, object : NativeAdListener {
                override fun onAdLoad(responseList: List<NativeAdResponse>) {
                    // Only the first response is used; an empty list counts as a failure with the
                    // message NoAd.
                    if (responseList.isNotEmpty()) {
                        showB1Response(responseList[0], "")
                    } else {
                        showB1Response(null, "NoAd")
                    }
                }

                override fun onAdLoadFail(errorMsg: String) {
                    showB1Response(null, errorMsg)
                }

                override fun getAdView(): View {
                    // Gives back a fresh B1 layout that is not attached to any parent.
                    return inflate(context, R.layout.plugin_banner_manager_layout_native_b1, null)
                }

                override fun onAdClick() {
                    BannerEventTracker
                        .reportClick(cacheKeyB1 + "_" + bannerB1Tag, activityName)
                }

            })
        }
    }

    private fun loadBannerB2() {
        // configB2 is assigned from the non-null constructor argument in init.
        cacheKeyB2 = BannerEventTracker.getChannelName(configB2!!.advertiserType)
        BannerEventTracker.reportEvent("${cacheKeyB2}_$bannerB2Tag")
        stateB2 = STATE_LOADING
        BannerPluginRouter.loadNativeAd(configB2!!, object : NativeAdListener {
            override fun onAdLoad(responseList: List<NativeAdResponse>) {
                if (responseList.isNotEmpty()) {
                    showB2Response(responseList[0], "")
                } else {
                    showB2Response(null, "NoAd")
                }
            }

            override fun onAdLoadFail(errorMsg: String) {
                showB2Response(null, errorMsg)
            }

            override fun getAdView(): View {
                return inflate(context, R.layout.plugin_banner_manager_layout_native_b2, null)
            }

            override fun onAdClick() {
                BannerEventTracker
                    .reportClick(cacheKeyB2 + "_" + bannerB2Tag, activityName)
            }

        })
    }

    private fun showB1Response(response: NativeAdResponse?, error: String?) {
        // A null response ends B1 as failed. Otherwise the view is the ad's own when it renders
        // itself, or a fresh B1 layout, and B1 is not finished until its image load settles.
        if (response == null) {
            finishB1Load(null, error)
            return
        }
        LogUtil.inter("$bannerTag $bannerB1Tag 展示的广告类型 ${response.adType}")
        val adView: ViewGroup = if (response.isRenderByAd) {
            response.adView
        } else {
            inflate(context, R.layout.plugin_banner_manager_layout_native_b1, null) as ViewGroup
        }
        adViewB1 = adView
        //加载图标
        loadB1Image(adView, response)
    }

    private fun loadB1Image(adView: ViewGroup, response: NativeAdResponse) {
        LogUtil.e("getimageurl = ${response.imageUrl}")
        // The image is decoded at 100 by 39 dp. Success and failure both end in finishB1Load, so
        // B1 leaves the loading state once Glide reports back.
        Glide.with(App.get())
            .load(response.imageUrl)
            .asBitmap()
            .override(UIUtil.dip2Px(100), UIUtil.dip2Px(39))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    glideAnimation: GlideAnimation<in Bitmap>
                ) {
                    val ivIcon = adView.findViewById<RoundedImageView>(R.id.iv_icon)
                    ivIcon.setImageBitmap(resource)
                    ivIcon.visibility = VISIBLE
                    // 图片加载完成后再设置点击事件
                    containerB1.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            response.onHandleClick(containerB1)
                            BannerEventTracker.reportClick(
                                cacheKeyB1 + "_" + bannerB1Tag,
                                activityName
                            )
                            materialB1?.sendClick()
                        }
                    })
                    // The response shown before is done with.
                    responseB1?.destroy()
                    responseB1 = response
                    finishB1Load(adView, "")
                }

                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    super.onLoadFailed(e, errorDrawable)
                    finishB1Load(null, "$e")
                }
            })
    }

    private fun finishB1Load(viewGroup: ViewGroup?, error: String?) {
        // A non-null view means loaded; a failure is logged and reported with its error. The
        // shared finish check then runs with an empty error.
        loadedViewB1 = viewGroup
        stateB1 = if (loadedViewB1 != null) {
            STATE_LOADED
        } else {
            STATE_FAILED
        }
        if (isLoadedState(stateB1)) {
            LogUtil.inter("$bannerTag $bannerB1Tag loaded")
        } else {
            LogUtil.inter("$bannerTag $bannerB1Tag load fail $error")
            BannerEventTracker
                .reportEventWithMap(cacheKeyB1 + "_" + bannerB1Tag, error)
        }
        finishLoad("")
    }

    private fun showB2Response(response: NativeAdResponse?, error: String?) {
        // B2 swaps its view into containerB2 at once. The old view is removed and its response
        // destroyed only when a new response exists, so a failed load leaves the earlier ad in
        // place.
        stateB2 = if (response != null) {
            STATE_LOADED
        } else {
            STATE_FAILED
        }
        //开始展示
        if (response != null) {
            adViewB2?.let {
                //清空之前的 view
                responseB2?.destroy()
                containerB2.removeView(it)
            }
            responseB2 = response
            val adView: ViewGroup = if (response.isRenderByAd) {
                response.adView
            } else {
                inflate(context, R.layout.plugin_banner_manager_layout_native_b2, null) as ViewGroup
            }
            adViewB2 = adView
            bindB2Views(adView, response)
            containerB2.addView(adViewB2, createLayoutParams())
        }
        finishB2Load(error)
    }

    /**
     * Wrap-content params let each ad view keep its own size inside the container.
     */
    private fun createLayoutParams(): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    }

    private fun bindB2Views(adView: ViewGroup, response: NativeAdResponse) {
        val titleView = adView.findViewById<TextView>(R.id.tv_title)
        val descView = adView.findViewById<TextView>(R.id.tv_des)
        // The shorter, non-empty text goes in the title. Example: a title of 21 characters and a
        // desc "Fun game" of 8 put "Fun game" in tv_title; a desc of equal length keeps the order
        // unchanged.
        if (!TextUtils.isEmpty(response.desc) && (TextUtils.isEmpty(response.title) || response.desc.length < response.title.length)) {
            titleView.text = response.desc
            descView.text = response.title
        } else {
            titleView.text = response.title
            descView.text = response.desc
        }
        LogUtil.inter("$bannerTag $bannerB2Tag 展示的广告类型 ${response.adType}")
        // The whole B2 view takes clicks; each one is passed to the response with containerB2,
        // tracked, and sent through materialB2.
        adView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                response.onHandleClick(containerB2)
                BannerEventTracker.reportClick(cacheKeyB2 + "_" + bannerB2Tag, activityName)
                materialB2?.sendClick()
            }
        })
    }

    private fun finishB2Load(error: String?) {
        // On success the slot is exposed: the view is made visible, the response is told of
        // containerB2, the callback is notified, and a new material record sends its exposure.
        if (isLoadedState(stateB2)) {
            LogUtil.inter("$bannerTag $bannerB2Tag loaded")
            adViewB2?.visibility = VISIBLE
            responseB2?.onExplore(containerB2)
            callback?.onExposure(bannerTag)
            materialB2 = buildMaterialInfo(responseB2)
            materialB2?.sendExposure()
        } else {
            LogUtil.inter("$bannerTag $bannerB2Tag load fail $error")
            BannerEventTracker
                .reportEventWithMap(cacheKeyB2 + "_" + bannerB2Tag, error)
        }
        // B2's error, or an empty string on success, is what finishLoad passes on to loadAdFail.
        finishLoad(error)
    }

    private fun finishLoad(error: String?) {
        if (isFinishedState(stateB1) && isFinishedState(stateB2)) {
            // 两个广告都结束加载后才处理展示
            if (isLoadedState(stateB1) && adViewB2 != null) {
                BannerEventTracker.reportExposure(cacheKeyB1 + "_" + bannerB1Tag, activityName)
                loadedViewB1?.let {
                    // The view shown before gives way to the new one.
                    containerB1.removeAllViews()
                    containerB1.visibility = VISIBLE
                    containerB1.addView(adViewB1, createLayoutParams())
                }
                adViewB1?.visibility = VISIBLE
                responseB1?.onExplore(containerB1)
                materialB1 = buildMaterialInfo(responseB1)
                materialB1?.sendExposure()
            }
            // The banner's overall result follows B2 alone; B1's outcome never changes whether
            // success or failure is reported.
            if (isLoadedState(stateB2)) {
                BannerEventTracker.reportExposure(cacheKeyB2 + "_" + bannerB2Tag, activityName)
                reportSuccess()
            } else {
                loadAdFail(error)
            }
        }
    }

    override fun loadAdFail(errorInfo: String?) {
        // The failure goes to the base class first, then to the callback with the banner tag.
        super.loadAdFail(errorInfo)
        callback?.onError(bannerTag, errorInfo)
    }

    private fun reportSuccess() {
        loadAdSuccess()
    }

    /**
     * Accepts a null response and then fills the record with null ad fields.
     */
    private fun buildMaterialInfo(response: NativeAdResponse?): MaterialInfoBean {
        LogUtil.t("initMaterialInfo")
        return MaterialInfoBean(
            response?.title,
            response?.desc,
            response?.iconUrl,
            response?.imageUrl,
            BusinessAdUtil.getCnStrWithAdvertiser(response?.adType),
            response?.appId,
            response?.unitId,
            "17"
        )
    }

    private fun isLoadedState(adState: Int): Boolean {
        return adState == STATE_LOADED
    }

    private fun isFinishedState(adState: Int): Boolean {
        // IDLE counts as finished, so a slot that was never requested does not block finishLoad;
        // only LOADING does.
        return adState == STATE_IDLE || adState == STATE_FAILED || adState == STATE_LOADED
    }


    /**
     * Tags used to build log and event keys, and the states each slot moves through.
     */
    companion object {
        private const val bannerTag = "bannerB"
        private const val bannerB1Tag = "BannerB1"
        private const val bannerB2Tag = "BannerB2"

        private const val STATE_IDLE = 0
        private const val STATE_LOADING = 1
        private const val STATE_FAILED = 2
        private const val STATE_LOADED = 3
    }
}
