/*
 * Dispatches a RouteRequest by its action to one of three private handlers: one opens a campaign
 * web page through WebViewPao, one opens a URL with an ACTION_VIEW intent, and one opens a
 * recommended app through MarketUtil after logging an analytics event. setRequest calls
 * super.setRequest before the switch, and each handler then reads its parameters with getString.
 * Each handler requires a non-empty url and answers with a param-error result without it;
 * otherwise it hands off the work and then sets a success result.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.analysis.AppStartAnalysis;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugins.pao.WebViewPao;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.MarketUtil;

import java.util.HashMap;
import java.util.Map;

public class OpenRoute extends RouteHandler {

    public OpenRoute(String module) {
        super(module);
    }

    @Override
    public void setRequest(RouteRequest request) {
        super.setRequest(request);
        // Unrecognized actions fall into the empty default, so this switch sets no response for
        // them.
        switch (request.action) {
            case "openActivity":
                openCampaignActivity();
                break;
            case "openBrowser":
                openBrowser();
                break;
            case "openApp":
                openApp();
                break;
            default:
        }
    }

    /**
     * openCampaignActivity
     */
    private void openCampaignActivity() {
        String id = getString("id");
        String url = getString("url");
        String code = getString("code");
        String img = getString("img");
        String type = getString("type");

        // Only url is required; id, code, img and type may be null or empty and are copied into
        // the bean unchanged.
        if (TextUtils.isEmpty(url)) {
            setResponse(RouteResult.paramError());
            return;
        }

        CampaignBean campaignBean = new CampaignBean();
        campaignBean.setId(id);
        campaignBean.setUrl(url);
        campaignBean.setCode(code);
        campaignBean.setImg(img);
        campaignBean.setType(type);

        // Success is set as soon as this call returns, so it reports that the bean was passed on,
        // whatever the page does later.
        WebViewPao.showCampaignWebviewActivity(campaignBean);
        setResponse(RouteResult.success());
    }

    /**
     * openBrowser
     */
    private void openBrowser() {
        String url = getString("url");
        if (TextUtils.isEmpty(url)) {
            setResponse(RouteResult.paramError());
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Android requires the new-task flag when an activity is started from a non-Activity
        // context, and App.get() is used here rather than a current activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uri.parse does no validation, so any non-empty string reaches the intent; only null or
        // empty was rejected above.
        intent.setData(Uri.parse(url));
        App.get().startActivity(intent);
        setResponse(RouteResult.success());
    }

    /**
     * openApp
     */
    private void openApp() {
        String appKey = getString("key");
        String appName = getString("name");
        String url = getString("url");
        if (TextUtils.isEmpty(url)) {
            setResponse(RouteResult.paramError());
            return;
        }

        OpenAppBean openAppBean = new OpenAppBean();
        openAppBean.appKey = appKey;
        openAppBean.appName = appName;
        openAppBean.url = url;
        openAppBean.type = "6";
        openAppBean.adType = "selfad";
        // This runs after key, name, url, type and adType are set, so anything it reads from the
        // bean is already filled in.
        openAppBean.analysisBeanList = AppStartAnalysis.createHashList(openAppBean);

        String operation = BusinessAdUtil.getClickOperation(openAppBean.appKey);
        Map<String, String> extraMap = new HashMap<>();
        // The map holds one entry keyed by the app key with its click operation as the value, and
        // the event is tracked before the app is opened.
        extraMap.put(openAppBean.appKey, operation);
        AiolosAnalytics.get().startTrack("ZMT010", extraMap);

        MarketUtil.openRecommendApp(openAppBean);
        setResponse(RouteResult.success());

    }

}
