/*
 * Fetches a list of interstitial ads, downloads each ad's icon and image into a folder per app
 * under cacheDir, and reports load, show, click and close through one stored
 * IInterstitialCallback. loadAd starts requestAdList, and AdListCallback parses the reply into
 * media entries followed by recommend entries. mergeAdList then reuses saved download state and
 * persists the list as JSON through SpUtil. ensureCurrentLoaded walks forward from index, and
 * downloadIcon, IconDownloadListener, downloadImage and ImageDownloadListener chain the two
 * downloads before reporting loadSuccess. Any failure advances index through skipToNext, which
 * loops back into ensureCurrentLoaded.
 */
package com.jalnoren.plugin.babybusinterstitial.data

import android.content.Intent
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.app.C
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.interfaces.IInterstitialCallback
import com.jalnoren.plugin.babybusinterstitial.api.ApiProvider
import com.jalnoren.plugin.babybusinterstitial.activity.JalnorenInterstitialActivity
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDataBean
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean
import com.jalnoren.bean.BaseRespBean
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BBFileUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.StringUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.UrlUtil
import com.jalnoren.utils.downloadutils.BBCallback
import com.jalnoren.utils.downloadutils.DownloadInfo
import com.jalnoren.utils.downloadutils.DownloadManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Response
import java.io.File
import java.io.IOException

object InterstitialManager {

    const val TAG = "JalnorenInterstitial"

    /**
     * Preference key under which saveAdList stores the ad list as JSON; an empty value makes the
     * next mergeAdList clear the whole cacheDir.
     */
    private const val adDataKey = "PLUGIN_JALNOREN_INTERSTITIAL_JSON_AD_DATA"

    /**
     * Root folder for all downloaded ad files; appDir puts each ad in a subfolder named by its
     * appKey, and InterstitialCache keeps its file here too.
     */
    val cacheDir = C.Path.SELF_PATH + "/JalnorenInterstitial/"

    /**
     * Null until the first successful reply is merged; getCurrentBean and ensureCurrentLoaded
     * return early while it is null.
     */
    private var adList: ArrayList<InterstitialDetailBean>? = null

    /**
     * Position of the current ad in adList; it may run past the end, and ensureCurrentLoaded
     * handles that by wrapping back.
     */
    private var index = 0

    /**
     * Set by loadAd and cleared only in AdListCallback.onFail, so after a successful merge every
     * later loadAd call takes the early branch instead of requesting again.
     */
    private var loading = false

    /**
     * Receives every report; it is replaced only when loadAd starts a new request.
     */
    private var callback: IInterstitialCallback? = null

    fun loadAd(callback: IInterstitialCallback?) {
        // While a load is active or finished, the stored callback, not the argument, gets the
        // result: success at once if the current ad is read, otherwise a new download attempt.
        if (loading) {
            if (isCurrentRead()) {
                this.callback?.loadSuccess(TAG, "")
            } else {
                ensureCurrentLoaded()
            }
            return
        }

        // A vertical screen fails at once and changes no state.
        if (App.get().isScreenVertical) {
            callback?.loadFailure(TAG, "unsupported")
            return
        }

        // loading and callback are set before requestAdList because the reply arrives
        // asynchronously and reports through this.callback.
        loading = true
        this.callback = callback
        this.callback?.sendUmAdKey(TAG, "正常")
        requestAdList()
    }

    fun showAd() {
        // Nothing is shown when there is no current ad, and an installed app is shown only if its
        // isPush is "1", the same filter ensureCurrentLoaded applies.
        val current = getCurrentBean() ?: return
        if (ApkUtil.isInstalled(current.appKey)) {
            if (!TextUtils.equals(current.isPush, "1")) {
                return
            }
        }
        callback?.sendShowCb(TAG, "")
        UIUtil.startActivityForResult(Intent(App.get(), JalnorenInterstitialActivity::class.java))
    }

    fun isCurrentRead(): Boolean {
        return getCurrentBean()?.isRead ?: false
    }

    fun getCurrentBean(): InterstitialDetailBean? {
        // Null when no list is merged yet, the list is empty, or index has run past the end.
        val list = adList ?: return null
        if (list.isEmpty()) return null
        if (index >= list.size) return null
        return list[index]
    }

    fun onAdClosed(extra: String) {
        InterstitialAnalytics.recordClose()
        callback?.sendCloseCb(TAG, extra)
    }

    fun onAdClicked(appKey: String, extra: String) {
        InterstitialAnalytics.recordClick()
        callback?.sendClickCb(TAG, extra)
        // The click opens the market page for appKey with the fixed googleUTM value.
        val openAppBean = OpenAppBean(appKey)
        openAppBean.googleUTM = "插屏广告"
        MarketUtil.openRecommendApp(openAppBean)
    }

    /**
     * Advances without loading anything; the next ad is prepared only by a later loadAd or
     * skipToNext.
     */
    fun moveNext() {
        index++
    }

    private fun skipToNext() {
        // Recurses through ensureCurrentLoaded, so a run of unusable ads is skipped one call per
        // ad until a download starts or the end is reached.
        index++
        ensureCurrentLoaded()
    }

    private fun requestAdList() {
        val url = UrlUtil.getUrl4Json()
        ApiProvider.getApi()
            .reportAdType(url, "3")
            .enqueue(AdListCallback())
    }

    /**
     * Keeps the downloaded state of ads whose update time is unchanged and
     * deletes the cached files of ads that are no longer served.
     */
    private fun mergeAdList(newList: ArrayList<InterstitialDetailBean>) {
        // Becomes true when nothing was saved or at least one ad kept its saved state; only then
        // is the list written back.
        var update = false

        val savedJson = SpUtil.getString(adDataKey, "")
        // The key chain cache is loaded from disk once a list arrives.
        InterstitialCache.load()

        // With no saved list, any leftover files cannot be matched to ads, so the whole cache
        // folder is removed.
        if (TextUtils.isEmpty(savedJson)) {
            BBFileUtil.removeDirectory(cacheDir)
            update = true
        } else {
            val type = object : TypeToken<ArrayList<InterstitialDetailBean>>() {}.type
            val savedList: ArrayList<InterstitialDetailBean> = Gson().fromJson(savedJson, type)

            // Example: saved [A t1, B t1] and new [A t1, B t2, C]. A copies its saved data and
            // leaves savedList. B's times differ, so the saved B stays in savedList and its folder
            // is deleted below. C starts empty.
            for (bean in newList) {

                var oldBean: InterstitialDetailBean? = null
                for (savedBean in savedList) {
                    if (bean.appKey == savedBean.appKey) {
                        if (bean.updatetime == savedBean.updatetime) {
                            bean.cloneSaveData(savedBean)
                            oldBean = savedBean
                            update = true
                        }
                        // Only the first saved ad with the same appKey is compared.
                        break
                    }
                }

                if (oldBean != null) {
                    savedList.remove(oldBean)
                }
            }

            // What remains here is either an ad no longer served or one whose update time changed.
            for (bean in savedList) {
                bean.reset()
                val dir = appDir(bean.appKey)
                if (dir != null) {
                    BBFileUtil.removeDirectory(dir)
                }
            }
        }

        // The new list replaces the old one while index keeps its value, so ensureCurrentLoaded
        // resumes from the same position.
        adList = newList
        if (update) {
            saveAdList()
        }

        ensureCurrentLoaded()
    }

    private fun saveAdList() {
        val json = Gson().toJson(adList)
        SpUtil.putString(adDataKey, json)
    }

    /**
     * Runs on a failed reply; it removes both the files and the saved JSON, so the next merge
     * treats the cache as empty.
     */
    private fun clearCache() {
        BBFileUtil.removeDirectory(cacheDir)
        SpUtil.putString(adDataKey, "")
    }

    private fun appDir(appKey: String?): String? {
        // Returns a path under cacheDir ending in a slash, or null for a missing key or one that
        // resolves outside it: "app" gives cacheDir + "app/", while "../x" resolves above base and
        // gives null.
        if (appKey.isNullOrEmpty()) return null
        return try {
            val base = File(cacheDir).canonicalFile
            val dir = File(base, appKey).canonicalFile
            if (dir.path.startsWith(base.path + File.separator)) cacheDir + appKey + "/" else null
        } catch (e: IOException) {
            null
        }
    }

    private fun ensureCurrentLoaded() {
        val list = adList ?: return
        if (list.isEmpty()) return
        // An ad is downloaded only if it is below its upper limit and is either not installed or
        // has isPush "1"; any other ad is skipped.
        if (index < list.size) {
            val bean = list[index]
            if (!bean.isUpperLimit()) {
                if (!ApkUtil.isInstalled(bean.appKey) || TextUtils.equals(bean.isPush, "1")) {
                    downloadIcon(bean)
                    return
                }
            }
            skipToNext()
            return
        }

        // Past the end: restart from the first downloaded ad and reset all downloaded ones
        var first = -1
        // Example: with five ads where indices 1 and 3 are read, index becomes 1 and both are
        // reset; no new download starts here.
        for (i in list.indices) {
            val bean = list[i]
            if (bean.isRead) {
                if (first == -1) {
                    first = i
                }
                bean.reset()
            }
        }
        // When no ad was read, index returns to 0 and the load is reported as failed.
        if (first == -1) {
            index = 0
            LogUtil.ad("${TAG} 所有图片下载失败", 2)
            callback?.loadFailure(TAG, "所有图片下载失败")
        } else {
            index = first
        }
    }

    private fun downloadIcon(bean: InterstitialDetailBean) {
        // An ad whose files are already on disk is loaded.
        if (bean.isRead) {
            callback?.loadSuccess(TAG, "")
            return
        }
        // The icon is fetched first; if its path is already set, the image download follows
        // directly.
        if (TextUtils.isEmpty(bean.localIconPath)) {
            val path = appDir(bean.appKey)
            // An appKey rejected by appDir skips this ad.
            if (path == null) {
                skipToNext()
                return
            }
            // The icon URL is appended to the resource base URL, and the file is saved in the ad's
            // own folder.
            val url = UrlUtil.getUrl4ResourceUrl() + bean.iconUrl
            DownloadManager.get().dlMediaResourceWithPool(
                DownloadManager.get().getDownloadInfo(
                    url,
                    "",
                    "",
                    path
                ),
                IconDownloadListener(bean, path, url)
            )
        } else {
            downloadImage(bean)
        }
    }

    /**
     * Nested in the object, so it calls saveAdList, downloadImage and skipToNext directly.
     */
    private class IconDownloadListener(
        private val bean: InterstitialDetailBean, private val path: String, private val url: String
    ) : DownloadManager.DownloadListener {
        override fun doDownload(info: DownloadInfo) {
            // State 5 stores the icon path and saves the list so it survives a restart, then moves
            // on to the image; state 4 logs and skips to the next ad; any other state is ignored.
            if (info.state == 5) {
                bean.localIconPath = path + StringUtil.getFileName(bean.iconUrl)
                saveAdList()
                downloadImage(bean)

            } else if (info.state == 4) {
                LogUtil.ad("${TAG} 下载失败：$url", 2)
                LogUtil.ad("${TAG} 下载失败：" + info.errorCode + " + " + info.errorInfo, 2)
                skipToNext()
            }
        }
    }

    private fun downloadImage(bean: InterstitialDetailBean) {
        // isRead is set only after the image arrives, so an ad with only its icon saved resumes
        // here with the image download.
        if (TextUtils.isEmpty(bean.localImagePath)) {
            val path = appDir(bean.appKey)
            if (path == null) {
                skipToNext()
                return
            }
            val url = UrlUtil.getUrl4ResourceUrl() + bean.imageUrl
            DownloadManager.get().dlMediaResourceWithPool(
                DownloadManager.get().getDownloadInfo(url, "", "", path),
                ImageDownloadListener(bean, path, url)
            )
        }
    }

    private class ImageDownloadListener(
        private val bean: InterstitialDetailBean, private val path: String, private val url: String
    ) : DownloadManager.DownloadListener {
        override fun doDownload(info: DownloadInfo) {
            // State 5 records the image path, marks the ad read and saves the list before
            // reporting success; state 4 logs and skips to the next ad.
            if (info.state == 5) {
                bean.localImagePath = path + StringUtil.getFileName(bean.imageUrl)
                bean.isRead = true
                saveAdList()
                callback?.loadSuccess(TAG, "")

            } else if (info.state == 4) {
                LogUtil.ad("${TAG} 下载失败：$url", 2)
                LogUtil.ad("${TAG} 下载失败：" + info.errorCode + " + " + info.errorInfo, 2)
                skipToNext()
            }
        }
    }

    private class AdListCallback : BBCallback<String>() {
        override fun onSuccess(call: Call<String>?, response: Response<String>?) {
            // An empty body is a failed load.
            if (TextUtils.isEmpty(response?.body())) {
                onFail("empty reply")
                return
            }

            val result = response!!.body()

            // The body is parsed as a response wrapper around InterstitialDataBean.
            val type = object : TypeToken<BaseRespBean<InterstitialDataBean>>() {}.type
            val bean: BaseRespBean<InterstitialDataBean> = Gson().fromJson(result, type)

            if (bean.isSuccess() && bean.getData() != null) {
                // Media entries come before recommend entries, which sets the order in which index
                // walks the ads.
                val newList = ArrayList<InterstitialDetailBean>()
                val media = bean.getData().media
                if (media != null) {
                    newList.addAll(media)
                }
                val recommend = bean.getData().recommend
                if (recommend != null) {
                    newList.addAll(recommend)
                }
                mergeAdList(newList)
            } else {
                // A failed response deletes the cached files and the saved list, but adList stays
                // as it was; the load fails.
                clearCache()
                onFail("failed reply")
            }
        }

        override fun onFail(msg: String?) {
            LogUtil.e(TAG, msg)
            callback?.loadFailure(TAG, msg)
            // Clearing loading lets the next loadAd send a fresh request.
            loading = false
        }
    }
}
