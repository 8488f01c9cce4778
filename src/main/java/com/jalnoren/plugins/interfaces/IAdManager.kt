/*
 * Ad-manager plugin contract: switch queries, built-in self-ad data by type, and per-type ad
 * requests.
 */
package com.jalnoren.plugins.interfaces

/**
 * AdManager 插件接口
 */
interface IAdManager {

    fun isMediaWelcomReOpen(): Boolean

    fun isMediaWallAdOpen(): Boolean

    fun isInspireOpen(): Boolean

    fun getDefaultSelfAdData(type: String): String

    fun requestAdType(type: String)
}
