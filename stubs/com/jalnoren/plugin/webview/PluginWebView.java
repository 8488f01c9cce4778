// Stand-in: the "WebView" plugin (the in-app campaign page), which this repo does not hold. It opens
// the campaign's URL in the browser and says so in the log.
package com.jalnoren.plugin.webview;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.plugins.interfaces.IWebView;

public class PluginWebView extends BasePlugin implements IWebView {

    @Override
    public void showCampaignWebviewActivity(CampaignBean campaignBean) {
        Log.i("WebView", "campaign " + campaignBean.getId() + ": " + campaignBean.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaignBean.getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
    }
}
