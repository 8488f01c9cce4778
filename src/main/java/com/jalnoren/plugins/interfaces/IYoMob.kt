/*
 * Domestic rewarded video contract: per-scene check, reports and show, plus a sound stop and a
 * preload.
 */
package com.jalnoren.plugins.interfaces

/**
 * YoMob（国内激励视频）插件接口
 */
interface IYoMob {

    fun yomobCouldShowAd(sceneId: String): Boolean

    fun yomobReportAdAllow(sceneId: String)

    fun yomobReportAdRejected(sceneId: String)

    fun yomobShowAd(sceneId: String)

    fun stopIncentiveVideoSound()

    fun incentiveVideoPreload()
}
