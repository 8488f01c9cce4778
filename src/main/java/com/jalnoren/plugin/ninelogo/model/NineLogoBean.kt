/*
 * Mutable holder for one nine-icon entry: app identity, local image path, open URL, show count,
 * update time, and ad ids and tags, all nullable strings.
 */
package com.jalnoren.plugin.ninelogo.model

/**
 * 首屏九图标的一项（来自 GoogleAd 的 "19" 数据）
 */
class NineLogoBean {
    var appName: String? = null
    var appKey: String? = null
    var localImagePath: String? = null
    var openUrl: String? = null
    var showNum: String? = null
    var updateTime: String? = null
    var adId: String? = null
    var mediaAge: String? = null
    var adType: String? = null
    var ident: String? = null
    var tag: String? = null
}
