/*
 * Shows a local HTML ad page from the SD card inside an inflated WebView and links page script to
 * the host. The script bridge, registered as "activity", lets the page ask for a replay or an
 * install through listeners the host sets. The first touch while visible opens the ad link in an
 * external browser and sends an analytics event; onResume re-arms this. Returning from the browser
 * with request code 1 calls onResumeByOtherActivity on the host by reflection. The context must be
 * an Activity, as it is cast to one in several places.
 */
package com.jalnoren.plugin.babybusad.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.ReflectUtil;

/**
 * 广告页面在页面的展现
 * 本地html&css&js
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class BBAdWebView extends RelativeLayout {
    // Request code passed to ApkUtil.openBrowser and matched again in onActivityResult.
    private final int RC_OPEN_BROWSER = 1;
    private final int RC_OPEN_JALNOREN_BROWSER = 2;
    private WebView mWebView;
    private String exprosureurl, openurl, adID;
    private int opentype;
    // Set on the first touch while showing and cleared in onResume, so the browser opens at most
    // once per resume.
    private boolean openBrowserFlag;

    public BBAdWebView(Context context) {
        super(context);
        // -1 passes no default style to init.
        init(context, null, -1);
    }

    public BBAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public BBAdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // 广告网页布局及其中的WebView
        LayoutInflater.from(context).inflate(2130968606, this);
        mWebView = (WebView) findViewById(2131558489);

    }

    public void onResume() {
        openBrowserFlag = false;
        if (mWebView != null) {
            // The bridge is registered again on each resume under the same "activity" name the
            // page script uses.
            mWebView.addJavascriptInterface(new JsOperation((Activity) getContext()), "activity");
        }
    }

    public void onPause() {

    }

    public void onDestory() {

    }

    /**
     * 子Activity返回回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //打开外部浏览器后返回的处理
        if (requestCode == RC_OPEN_BROWSER) {
            // Any failure of the reflective call, such as the host lacking that method, is only
            // printed.
            try {
                //刷新当前广告
                ReflectUtil.invokeMethod((Activity) getContext(), "onResumeByOtherActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setExprosureUrl(String exprosureUrl) {
        exprosureurl = exprosureUrl;
    }

    public void setOpenUrl(String openUrl) {
        openurl = openUrl;
    }

    public void setOpenType(int opentype) {
        this.opentype = opentype;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    private IBBAd.OnAdPlayAgainListener mOnAdPlayAgainListener;

    public void setOnAdPlayAgainListener(IBBAd.OnAdPlayAgainListener l) {
        mOnAdPlayAgainListener = l;
    }

    private IBBAd.OnAdInstallAppListener mOnAdInstallAppListener;

    public void setOnAdInstallAppListener(IBBAd.OnAdInstallAppListener l) {
        mOnAdInstallAppListener = l;
    }

    // Page script calls these as activity.rePlayAd() and activity.openAdUrl(); both do nothing
    // while the view is hidden.
    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void rePlayAd() {
            if (isShowing() && mOnAdPlayAgainListener != null) {
                mOnAdPlayAgainListener.onPlay();
            }
        }

        @JavascriptInterface
        public void openAdUrl() {
            if (isShowing()) {
                // The click event is sent even when no install listener is set.
                BBUmengAnalytics.get().sendEvent("e87ac27e64644f7da889edbef41d369c", adID);
                if (mOnAdInstallAppListener != null) {
                    mOnAdInstallAppListener.onInstall();
                }
            }
        }
    }

    public void setUrl(String url) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// js交互需要为asset文件获得权限设置
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);// 可任意比例缩放

        mWebView.loadUrl("file:///mnt/sdcard/" + url);

        //js交互
        mWebView.addJavascriptInterface(new JsOperation((Activity) getContext()), "activity");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links keep loading inside this WebView instead of leaving the app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {

                // Any one of the listed errors cancels the load; only other errors proceed.
                if (error.hasError(SslError.SSL_DATE_INVALID) // 日期不正确
                        || error.hasError(SslError.SSL_EXPIRED)//	证书过期
                        || error.hasError(SslError.SSL_IDMISMATCH)//	主机名不匹配
                        || error.hasError(SslError.SSL_INVALID)//	一般错误
                        || error.hasError(SslError.SSL_NOTYETVALID)//	证书没有生效
                        || error.hasError(SslError.SSL_UNTRUSTED)) {// 不受信任的证书机构
                    handler.cancel();// Android默认的处理方式
                } else {
                    handler.proceed();
                }
            }
        });
    }

    /**
     * 显示广告展示层
     */
    public void show() {
        // Calling show or hide twice changes nothing the second time.
        if (!isShowing()) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏广告展示层
     */
    public void hide() {
        if (isShowing()) {
            setVisibility(View.GONE);
        }
    }

    // Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    private void openBrowser(String url) {
        // Same event as openAdUrl, tagged with the current ad ID.
        BBUmengAnalytics.get().sendEvent("e87ac27e64644f7da889edbef41d369c", adID);
        ApkUtil.openBrowser(url, RC_OPEN_BROWSER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is still passed on below, so the page also receives the touch that opened the
        // browser.
        if (!openBrowserFlag && isShowing()) {
            openBrowserFlag = true;
            openBrowser(openurl);
        }
        return super.dispatchTouchEvent(ev);
    }
}
