/*
 * WebView plugin contract that opens a campaign page from a CampaignBean.
 */
package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.CampaignBean

/**
 * WebView 插件接口
 */
interface IWebView {

    fun showCampaignWebviewActivity(campaignBean: CampaignBean)
}
