/*
 * Holds the one startup-screen ad that the startup view shows, and handles what happens when it is
 * clicked. loadAdData fetches and parses the ad into mediaData, and nearly every other method
 * reads that field, so loadAdData must run before hasAd, loadBitmap or the click path can give
 * useful answers. A click enters onClick, which drops repeated taps and then routes to
 * handleAdClick or trackClick. Parent verification, when required, resumes in
 * onParentVerifyPassed. trackClick, and handleAdClick when openType is "1", reach showOpenApp,
 * which builds an OpenAppBean with its analysis records and hands it to openMarketApp. State lives
 * in the object's three var fields and is shared by every caller.
 */
package com.jalnoren.plugin.startupview.ad

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.bean.AnalysisBean
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.bean.ShowVerifyInfoBean
import com.jalnoren.managers.AppAdManager
import com.jalnoren.plugin.startupview.R
import com.jalnoren.plugin.startupview.state.StartupState
import com.jalnoren.plugins.pao.BBAdSystemPao
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.plugins.pao.VerifyPao
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BitmapUtil
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.BusinessMarketUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.TimeUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import jonathanfinerty.once.Once

/**
 * Description：开屏广告控制器
 */
object StartupAdController {

    /**
     * Key for the Once library; onClick marks it so that repeated taps are dropped.
     */
    private const val ONCE_CLICK_KEY = "ONCE_PLUGIN_STARTUPRE_CLICK"
    private const val LOG_TAG = "PluginStartupView"
    private const val METADATA_F3_KEY = "F3"

    /**
     * The ad currently loaded; null means there is no ad. Only loadAdData assigns it.
     */
    private var mediaData: ADMediaBean? = null
    /**
     * Built by showOpenApp, then read and possibly changed by openMarketApp.
     */
    private var openAppBean: OpenAppBean? = null
    /**
     * Set by onParentVerifyPassed; once true, handleAdClick skips the verification prompt.
     * loadAdData does not clear it.
     */
    private var parentVerified = false

    /**
     * 加载广告数据
     */
    fun loadAdData() {
        // Cleared first, so a fetch that returns nothing or fails to parse leaves hasAd() false
        // instead of keeping the previous ad.
        mediaData = null
        // International builds fetch from GoogleAdPao and all other builds from BBAdSystemPao,
        // both with the same "1" argument.
        val data = if (ApkUtil.isInternationalApp()) {
            GoogleAdPao.getADData("1")
        } else {
            BBAdSystemPao.getADData("1")
        }
        LogUtil.i(LOG_TAG, "getdata: $data")

        if (!TextUtils.isEmpty(data)) {
            // 单个对象包装成数组再解析
            val json = if (data!!.startsWith("{")) "[$data]" else data
            val list = try {
                Gson().fromJson<MutableList<ADMediaBean>>(
                    json,
                    object : TypeToken<MutableList<ADMediaBean>>() {}.type
                )
            } catch (e: JsonSyntaxException) {
                null
            }
            // Gson returns null for empty JSON input, and the catch gives null for text that is
            // not JSON, hence the null-safe check.
            if (list?.isNotEmpty() == true) {
                // Only the first element is kept; a response with two ads makes the first one
                // current and drops the second.
                mediaData = list[0]
            }
        }
    }

    /**
     * 是否有广告数据
     */
    fun hasAd(): Boolean = mediaData != null

    /**
     * 获取广告数据
     */
    fun getMediaData(): ADMediaBean? = mediaData

    /**
     * 记录展示时间
     */
    fun recordShowTime() {
        mediaData?.let {
            // Writes under a key built from the ad's ident (ident "12" gives "selfad_1_12"),
            // together with its updateTime, showNum and mediaType.
            BBAdSystemPao.writeShowTime(
                "selfad_1_${it.ident}",
                it.updateTime,
                it.showNum,
                it.mediaType
            )
        }
    }

    /**
     * 加载广告图片
     */
    fun loadBitmap(): Bitmap? {
        return mediaData?.let {
            // Default ads read localImagePath from the app assets and all others read it as a file
            // path. The result is null when no ad is loaded.
            if (BusinessAdUtil.isDefaultAd(it.adType)) {
                BitmapUtil.getBitmapFromAssets(it.localImagePath)
            } else {
                BitmapUtil.getBitmapFromPath(it.localImagePath)
            }
        }
    }

    /**
     * 是否首发版本（且不是国内渠道国际版）
     */
    fun isFirstPublishOverseas(): Boolean {
        return ApkUtil.isFirstPublish() && !ApkUtil.isDomesticChannelInternationalApp()
    }

    /**
     * 判断 F3 配置是否开启
     */
    fun isF3Enabled(): Boolean {
        // A missing F3 entry in the app's METADATA counts as off.
        return App.get().METADATA.getBoolean(METADATA_F3_KEY, false)
    }

    /**
     * 判断是否是 A023_SDK 渠道或国际版
     */
    fun isOverseasChannel(): Boolean {
        val channel = App.get().channel
        // True when any one of the three checks holds. The constant is on the left, so a null
        // channel compares as false.
        return "A023_SDK" == channel ||
                ApkUtil.isDomesticChannelInternationalApp() ||
                ApkUtil.isInternationalApp()
    }

    /**
     * 是否是第三方广告
     */
    fun isThirdPartyAd(): Boolean {
        return BusinessAdUtil.isThirdAd(mediaData?.adType)
    }

    /**
     * 是否是广告
     */
    fun isAd(): Boolean {
        return BusinessAdUtil.isAd(mediaData?.adType)
    }

    /**
     * 是否显示标记
     */
    fun isShowMarkOn(): Boolean {
        // Only the exact string "1" counts; a missing ad or a null showMark gives false.
        return TextUtils.equals("1", mediaData?.showMark)
    }

    /**
     * 广告类型直接允许，其余仅在 WiFi 下允许
     */
    fun canLoadMediaNow(): Boolean {
        // adType "thirdad" returns true even on mobile data, while any other type, or no ad at
        // all, depends on NetUtil.isWiFiActive().
        return "ad" == mediaData?.adType ||
                "thirdad" == mediaData?.adType ||
                NetUtil.isWiFiActive()
    }

    /**
     * 读取 Logo Bitmap
     */
    fun loadLogoBitmap(context: Context, logoPosition: String?): Bitmap? {
        // The match is exact and case-sensitive: "CENTER" loads res/img/f2_logo_center.png, while
        // "center", null or anything else loads f2_logo_left.png.
        val pos = if (logoPosition == "CENTER") "center" else "left"
        return BitmapUtil.getBitmapFromAssets(context, "res/img/f2_logo_$pos.png")
    }

    /**
     * 点击处理
     */
    fun onClick() {
        // With a one-second window, beenDone is true when markDone ran on this key within the last
        // second, so a second tap 0.5 s after the first returns here.
        if (Once.beenDone(TimeUnit.SECONDS, 1, ONCE_CLICK_KEY)) {
            return
        }
        // Marked before the null check, so even a tap with no ad loaded starts the one-second
        // window.
        Once.markDone(ONCE_CLICK_KEY)
        LogUtil.e(LOG_TAG, "click")

        if (mediaData == null) return

        // Ads go through handleAdClick and non-ad items are tracked and opened; third-party ads
        // get nothing more here.
        if (isAd()) {
            handleAdClick()
        } else if (!isThirdPartyAd()) {
            trackClick()
        }
    }

    /**
     * 获取版权信息
     */
    fun getCopyright(): String {
        var year = TimeUtil.getNowYear()
        if (year < 2018) {
            year++
        }
        val isLY = ApkUtil.isLY()
        val strId = if (isLY) R.string.copyright_ly else R.string.copyright
        return String.format(UIUtil.getString(strId), year)
    }

    /**
     * 处理广告点击
     */
    private fun handleAdClick() {
        // Set in the shared StartupState before any branch, so it is true even when the click only
        // shows a verification prompt or no branch matches.
        StartupState.adClicked = true
        mediaData?.let {
            // Checks run in order. openType "1" opens the app with no parent check. Otherwise a
            // required verification that has not yet passed is shown first. Otherwise a
            // parent-verified action runs if openType calls for one. When none of these applies,
            // the click does nothing further.
            when {
                it.openType == "1" -> showOpenApp()
                BusinessAdUtil.isHaveToParentVerify(it.isParentVerify) && !parentVerified ->
                    VerifyPao.showVerify(1, 8101, "1")

                BusinessAdUtil.isHaveToParentVerifyAction(it.openType) -> doParentVerifiedAction()
            }
        }
    }

    /**
     * 家长验证完成回调
     */
    fun onParentVerifyPassed() {
        // Set before acting, so a later click on the same ad goes straight to the action in
        // handleAdClick.
        parentVerified = true
        doParentVerifiedAction()
    }

    /**
     * 验证通过后执行动作
     */
    private fun doParentVerifiedAction() {
        // Returns without doing anything when no ad is loaded.
        val data = mediaData ?: return
        AppAdManager.get().doActionWithParentVerified(
            "1",
            data.openType,
            data.appLink,
            data.adID,
            data.isSystemBrowser,
            ""
        )
    }

    /**
     * 上报点击数据
     */
    private fun trackClick() {
        StartupState.adTracked = true
        mediaData?.let {
            if (it.mediaType == "5") {
                UmengAnalytics.get().sendEvent("9aa286b3c8174e299db3c6a739effe7b", it.pushId)
            }
        }
        // Relies on mediaData being non-null, which onClick checks before it calls trackClick.
        AiolosAnalytics.get().recordEvent("EADB1E00-F54F-0A83-4C6E-4C1A400515AF", mediaData!!.appKey)

        // Default ads skip the oid click report; all other ads send it.
        if (!BusinessAdUtil.isDefaultAd(mediaData?.adType)) {
            AppAdManager.get().sendAiolos4OidDataWithClick("1", mediaData?.oid)
        }
        showOpenApp()
    }

    /**
     * 跳转应用市场
     */
    private fun showOpenApp() {
        // Rebuilt on each call, so the bean reflects the current ad and carries verification info
        // by default.
        openAppBean = buildOpenAppBean()
        openMarketApp(true)
    }

    /**
     * 打开市场
     */
    fun openMarketApp(showVerify: Boolean) {
        // Requires a loaded ad; when mediaData is null this throws NullPointerException.
        val data = mediaData!!
        if (!BusinessAdUtil.isAd(data.adType)) {
            val packageName = data.appKey
            // The first match wins: installed gives "打开" (open), downloaded gives "安装" (install),
            // an available market gives "跳转渠道", and anything else gives "下载" (download).
            val type = when {
                ApkUtil.isInstalled(packageName) -> "打开"
                ApkUtil.isDownloaded(packageName) -> "安装"
                BusinessMarketUtil.checkDownloadMarket() -> "跳转渠道"
                else -> "下载"
            }
            // The last two types need the network, so with no connection this returns before
            // tracking or opening; open and install go ahead offline.
            if ((type == "跳转渠道" || type == "下载") && !NetUtil.isNetActive()) return

            // Keyed by package name: an installed com.example.x gives {"com.example.x": "打开"}.
            // mediaType "5" also adds the push id under "自定义推荐".
            val map = hashMapOf(packageName to type)
            if (data.mediaType == "5") {
                map["自定义推荐"] = data.pushId
            }
            AiolosAnalytics.get().startTrack("ZMT001", map)
            AiolosAnalytics.get().recordEvent("4FC79383-302E-96AD-CAF6-848FEADB6468", type)
        }

        // Clears the info on the stored bean itself, so it stays cleared for later openMarketApp
        // calls until showOpenApp rebuilds the bean.
        if (!showVerify) {
            openAppBean?.showVerifyInfoBean = null
        }
        MarketUtil.openRecommendApp(openAppBean)
    }

    /**
     * 构造 OpenAppBean
     */
    private fun buildOpenAppBean(): OpenAppBean {
        // When mediaData is null, the bean keeps only its defaults plus the verification info set
        // below.
        val bean = OpenAppBean()
        mediaData?.let {
            bean.appKey = it.appKey
            bean.appName = it.appName
            bean.type = "1"
            bean.adType = it.adType
            bean.url = it.appLink
            bean.adId = it.adID
            bean.adOpenMarketAnalysisKey = "b3b04d4765464b348d552580483853b4"
            // Ads get the eight-entry ad list, mediaType "5" items get the push list, and
            // everything else gets the download list.
            bean.analysisBeanList = when {
                BusinessAdUtil.isAd(it.adType) -> buildAdAnalysisList()
                it.mediaType == "5" -> buildPushAnalysisList()
                else -> buildDownloadAnalysisList()
            }
        }

        val verifyBean = ShowVerifyInfoBean()
        // Attached by default; openMarketApp(false) removes it before opening.
        verifyBean.verifyKind = 6
        verifyBean.requestCode = 8001
        verifyBean.verifyPlace = "开屏"
        bean.showVerifyInfoBean = verifyBean
        return bean
    }

    /**
     * 构造广告分析数据
     */
    private fun buildAdAnalysisList(): List<AnalysisBean> {
        // Builds eight records. Indexes 0 to 3 carry status "1" to "4" with apiTag "1", and
        // indexes 4 to 7 copy 0 to 3 with apiTag "3"; index 6, for example, is list[2] cloned,
        // with status "3" and apiTag "3".
        val list = mutableListOf<AnalysisBean>()
        val model = AnalysisBean().apply {
            status = "1"
            apiTag = "1"
            str1 = "D5DF1AE929D342BF75BA5DE593AE1624"
            str2 = mediaData!!.adID
        }
        list.add(model)
        try {
            // Each clone starts from the status "1" model and overrides status and str1, keeping
            // apiTag and str2.
            list.add(model.clone().apply {
                status = "2"
                str1 = "CEBB467BBF3665B9C0884C96883893B8"
            })
            list.add(model.clone().apply {
                status = "3"
                str1 = "22862B4BB7CB9A61EA7E4CAFA57E849A"
            })
            list.add(model.clone().apply {
                status = "4"
                str1 = "1AB17F2743BC86FA7DD09E56A7D1590B"
            })
            list.add(model.clone().apply {
                apiTag = "3"
            })
            // Cloned from entries already in the list, so status and str1 carry over and only
            // apiTag changes.
            list.add(list[1].clone().apply {
                apiTag = "3"
            })
            list.add(list[2].clone().apply {
                apiTag = "3"
            })
            list.add(list[3].clone().apply {
                apiTag = "3"
            })

        } catch (e: CloneNotSupportedException) {
            // If a clone fails, the list keeps only the records added before it.
            e.printStackTrace()
        }
        return list
    }

    /**
     * Builds four records with status "1" to "4" and apiTag "2" for items that are neither ads nor
     * push items. Each clone overrides status and str1 and keeps str2 and str3.
     */
    private fun buildDownloadAnalysisList(): List<AnalysisBean> {
        val list = mutableListOf<AnalysisBean>()
        val ad = mediaData!!
        val model = AnalysisBean().apply {
            status = "1"
            apiTag = "2"
            str1 = "d716026a67684c4895e7ff0db8917512"
            // The label is chosen in order: a default ad, then an all-age self ad judged by
            // mediaType, and otherwise a label derived from mediaAge.
            str2 = when {
                BusinessAdUtil.isDefaultAd(ad.adType) -> "默认图"
                BusinessAdUtil.isAllAgeSelfAd(ad.mediaType) -> "通龄"
                else -> BusinessAdUtil.getStrFromMediaAge(ad.mediaAge)
            }
            // Default ads are identified by appKey and all others by adID.
            str3 = if (BusinessAdUtil.isDefaultAd(ad.adType)) ad.appKey else ad.adID
        }
        list.add(model)
        try {
            list.add(model.clone().apply {
                status = "2"
                str1 = "418e3b49b3ba493dae094fa0d55e434c"
            })
            list.add(model.clone().apply {
                status = "3"
                str1 = "0a61410f0f0e482192367048c552944d"
            })
            list.add(model.clone().apply {
                status = "4"
                str1 = "b166bb0133864069b0e59fced80d472b"
            })
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Builds four records with status "1" to "4" and apiTag "1", each carrying the push id in
     * str2.
     */
    private fun buildPushAnalysisList(): List<AnalysisBean> {
        val list = mutableListOf<AnalysisBean>()
        val model = AnalysisBean().apply {
            status = "1"
            apiTag = "1"
            str1 = "afae1258b339441da3a39709ac91716f"
            str2 = mediaData!!.pushId
        }
        list.add(model)
        try {
            list.add(model.clone().apply {
                status = "2"
                str1 = "25f04e6056254b8fab75408ba436c005"
                str2 = mediaData!!.pushId
            })
            list.add(model.clone().apply {
                status = "3"
                str1 = "f8106d0a96ed46748b6086ecd14fa0d0"
                str2 = mediaData!!.pushId
            })
            list.add(model.clone().apply {
                status = "4"
                str1 = "9ad8fec477a7401993a3368314233608"
                str2 = mediaData!!.pushId
            })
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return list
    }
}
