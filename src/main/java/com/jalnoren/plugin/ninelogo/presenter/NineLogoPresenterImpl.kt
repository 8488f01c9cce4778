/*
 * Builds the entry list shown by a NineLogoView and handles clicks and display records for those
 * entries. loadData() parses the JSON array that GoogleAdPao returns for slot "19", keeps only
 * entries whose image can be found, and always ends with mView.showItems. openItem() records
 * analytics and then launches the installed app, opens a market page, or gives offline feedback.
 * recordShow() and preload() pass the same slot "19" back to GoogleAdPao, with preload running on
 * a new thread.
 */
package com.jalnoren.plugin.ninelogo.presenter

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils

import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.plugin.ninelogo.AnalyticsKeys
import com.jalnoren.plugin.ninelogo.R
import com.jalnoren.plugin.ninelogo.model.NineLogoBean
import com.jalnoren.plugin.ninelogo.view.NineLogoView
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil

import java.io.File
import java.io.IOException

import org.json.JSONArray
import org.json.JSONObject

class NineLogoPresenterImpl(private val mView: NineLogoView) : NineLogoPresenter {
    /**
     * Created on the first offline click under a "zh" language and reused by later clicks.
     */
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Resolved with context.assets.openFd, so it is relative to the assets root.
     */
    private val soundPath = "sound/nowifi_we_re.mp3"

    override fun loadData() {
        // Passed to the view even when it stays empty, for example when there is no data or the
        // JSON fails to parse.
        val infoList = ArrayList<NineLogoBean>()
        //获取数据
        val sGooglePlayApps = GoogleAdPao.getADData("19")
        //数据不为空
        if (!TextUtils.isEmpty(sGooglePlayApps)) {
            // A parse error stops the loop, but entries added before the error are still shown.
            try {
                val appObjects = JSONArray(sGooglePlayApps)
                for (j in 0..<appObjects.length()) {
                    val jsonObject = appObjects.getJSONObject(j)
                    val info = NineLogoBean()
                    info.appName = jsonObject.optString("appName")
                    info.appKey = jsonObject.optString("appKey")
                    info.localImagePath = jsonObject.optString("localImagePath")
                    info.openUrl = jsonObject.optString("appLink")
                    info.showNum = jsonObject.optString("showNum")
                    info.updateTime = jsonObject.optString("updateTime")
                    info.adId = jsonObject.optString("adID")
                    info.mediaAge = jsonObject.optString("mediaAge")
                    info.adType = jsonObject.optString("adType")
                    info.ident = jsonObject.optString("ident")
                    // Only tag has an explicit default of "0"; a missing key gives optString's
                    // empty string for every other field.
                    info.tag = jsonObject.optString("tag", "0")

                    //判断是否展示
                    if (!TextUtils.isEmpty(info.localImagePath)) {
                        // A path starting with "res/img/" is looked up in assets and any other
                        // path in the file system, so "res/img/a.png" is opened as an asset and
                        // "/sdcard/a.png" is checked as a file.
                        val imgFile = info.localImagePath!!
                        //assets目录下查找
                        if (imgFile.startsWith("res/img/")) {
                            // A missing asset skips only this entry; the stream opened to check is closed.
                            val stream = try { App.get().assets.open(imgFile) } catch (e: IOException) { null }
                            if (stream == null) {
                                continue
                            }
                            stream.close()
                        } else {//文件路径下查找
                            val file = File(imgFile)
                            // A missing file skips only this entry, not the rest of the array.
                            if (!file.exists()) {
                                continue
                            }
                        }
                        infoList.add(info)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mView.showItems(infoList)
    }

    /**
     * An adType of "default" is recorded as default config, and any other value, including empty,
     * as online config.
     */
    override fun openItem(context: Context, bean: NineLogoBean, position: Int) {
        //点击统计
        if ("default" == bean.adType) {
            AiolosAnalytics.get()
                .recordEvent(AnalyticsKeys.clickEventId(), bean.appKey, "默认配置")
        } else {
            AiolosAnalytics.get()
                .recordEvent(AnalyticsKeys.clickEventId(), bean.appKey, "在线配置")
        }
        // The map holds a single entry keyed by appKey; a null appKey makes !! throw before
        // tracking or launching.
        val hashMap = HashMap<String, String>()
        hashMap[bean.appKey!!] = "跳转渠道"
        // The position is sent as text, so position 3 is sent as "3".
        AiolosAnalytics.get()
            .startTrack(AnalyticsKeys.trackEventId(), position.toString(), hashMap)
        //已经安装，直接启动
        if (ApkUtil.isInstalled(bean.appKey)) {
            //启动APP
            ApkUtil.launchApp(bean.appKey, false)
        } else {
            //是否有网络
            if (NetUtil.isNetActive()) {//有网络
                // The market call receives the entry's link, key and name, plus a fixed UTM label.
                val openAppBean = OpenAppBean()
                openAppBean.url = bean.openUrl
                openAppBean.appKey = bean.appKey
                openAppBean.appName = bean.appName
                openAppBean.googleUTM = "首屏9图标"
                MarketUtil.openRecommendApp(openAppBean)
            } else {//无网络
                //判断系统语言
                if ("zh" == UIUtil.getLanguage()) {
                    // A failure from the toast or the sound is printed and swallowed, so the click
                    // never throws here.
                    try {
                        ToastUtil.showToastShort(App.get().applicationContext.getString(R.string.no_wifi))
                        //播放声音
                        if (mMediaPlayer == null) {
                            // Prepared only once; later clicks reuse the player, and a click while
                            // it is playing does not restart it.
                            mMediaPlayer = MediaPlayer()
                            val descriptor = context.assets.openFd(soundPath)
                            mMediaPlayer!!.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
                            // The descriptor can be closed once setDataSource has returned.
                            descriptor.close()
                            mMediaPlayer!!.prepare()
                        }
                        if (!mMediaPlayer!!.isPlaying) {
                            mMediaPlayer!!.start()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {//其他语言打开无网络提示页
                    val intent = Intent()
                    intent.setClassName(context, "com.jalnoren.plugin.magicview.common.CommonUnNetworkActivity")
                    // Needed because the passed context may not be an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun recordShow(bean: NineLogoBean) {
        // The key combines adType, slot and ident, so adType "default" with ident "a1" gives
        // "default_19_a1".
        GoogleAdPao.writeShowTime(bean.adType + "_19_" + bean.ident, bean.updateTime, bean.showNum)
    }

    override fun preload() {
        // Each call starts a new thread; nothing stops two loads from running at once.
        Thread(LocalDataLoader).start()
    }

    /**
     * Holds no state, so one instance serves every preload() call.
     */
    private object LocalDataLoader : Runnable {
        override fun run() {
            GoogleAdPao.handleLocalData("19")
        }
    }
}
