/*
 * Forwards opening a campaign page to the plugin registered under "WebView", looked up by name on
 * every call; when the lookup gives null, nothing happens.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.bean.CampaignBean;
import com.jalnoren.plugins.interfaces.IWebView;

/**
 * WebView 插件代理；插件不存在时不做事
 */
public class WebViewPao extends BasePao {

    private static final String PLUGIN_NAME = "WebView";

    public static void showCampaignWebviewActivity(CampaignBean campaignBean) {
        // The cast expects whatever is registered under this name to implement IWebView.
        IWebView plugin = (IWebView) getPlugin(PLUGIN_NAME);
        if (plugin != null) {
            plugin.showCampaignWebviewActivity(campaignBean);
        }
    }
}
