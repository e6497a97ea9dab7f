/*
 * Shows a payment page in a transparent WebView and routes its navigation. The URL comes from the
 * launching Intent and must be https; an optional referer is cut down to its origin and sent as a
 * header. handleOverrideUrl decides for each URL whether to hand it to the Alipay SDK, open the
 * WeChat or Alipay app, reload it in the WebView or drop it. Every app-launch and failure path
 * finishes the activity, and logs show URLs only through stripUrlQuery, so query strings stay out
 * of them.
 */
package com.galravex.pay.wechat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.galravex.lib.base.view.BaseActivity;
import com.galravex.lib.util.GMToastUtils;
import com.galravex.lib.util.ProxyUtils;
import com.galravex.pay.utils.ApkUtils;

import java.net.URL;
import java.util.Collections;
import java.util.Map;

import com.alipay.sdk.util.H5PayResultModel;
import sdk.web.view.client.PayWebViewClient;

public class WechatPayWebActivity extends BaseActivity {

    private static final String TAG = "WechatPayWebActivity";

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private static final String WECHAT_SCHEME_PREFIX = "weixin://wap/pay?";

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 清除默认遮罩背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        webView = new GMPayWebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // These calls are wrapped so that any Throwable they raise leaves the rest of setup
        // running.
        try {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        } catch (Throwable ignored) {
        }

        webView.setWebViewClient(new PayWebViewClient(this));

        setContentView(webView);

        String url = getIntent().getStringExtra("URL");
        if (!isHttpsUrl(url)) {
            GMToastUtils.show(getString(ProxyUtils.getString(this, "xqhy_pay_fail")));
            this.finish();
            return;
        }
        String referer = getIntent().getStringExtra("referer");
        if (TextUtils.isEmpty(referer)) {
            webView.loadUrl(url);
        } else {
            String refererOrigin = null;
            try {
                URL parsed = new URL(referer);
                String host = parsed.getHost();
                if (!TextUtils.isEmpty(host)) {
                    refererOrigin = parsed.getProtocol() + "://" + host;
                }
            } catch (Exception e) {
                Log.e(TAG, "invalid referer", e);
            }
            // A referer that can't be parsed, or has no host, stops the payment instead of loading
            // the page without it.
            if (refererOrigin == null) {
                GMToastUtils.show(getString(ProxyUtils.getString(this, "xqhy_pay_fail")));
                this.finish();
                return;
            }
            Map<String, String> headers = Collections.singletonMap("Referer", refererOrigin);
            webView.loadUrl(url, headers);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            // The client is detached before destroy so that no callbacks reach the finishing
            // activity, and the field is nulled so the later null checks skip the destroyed view.
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and leaves the activity only when there
        // is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true on every path. The Alipay check runs first because mclient.alipay.com links are
     * also https and would otherwise just be reloaded. Non-https web links and unknown schemes are
     * logged and dropped.
     */
    public static boolean handleOverrideUrl(WechatPayWebActivity activity, WebView view, String url) {
        Log.d(TAG, "override url=" + activity.stripUrlQuery(url));
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (!activity.handleAlipayIntercept(view, url)) {
            if (url.startsWith(WECHAT_SCHEME_PREFIX) || url.startsWith("weixin://dl/business/?")) {
                activity.launchAppOrShowError(url, WECHAT_PACKAGE, "xqhy_pay_wechat_not_installed");
            } else if (url.startsWith("alipays:")) {
                activity.launchAppOrShowError(url, ALIPAY_PACKAGE, "xqhy_pay_alipay_not_installed");
            } else if (activity.isHttpsUrl(url)) {
                view.loadUrl(url);
            } else {
                Log.d(TAG, "blocked=" + activity.stripUrlQuery(url));
            }
        }
        return true;
    }

    // 去掉 URL 的 query 部分，仅保留 scheme、host 与 path 用于日志
    public final String stripUrlQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri parsed = Uri.parse(url);
            String scheme = parsed.getScheme();
            String host = parsed.getHost();
            String path = parsed.getPath();
            // A string with neither scheme nor host is cut at its first '?'.
            if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(host)) {
                int q = url.indexOf('?');
                return q >= 0 ? url.substring(0, q) : url;
            }
            return (scheme != null ? scheme + "://" : "")
                    + (host != null ? host : "")
                    + (path != null ? path : "");
        } catch (Exception ignored) {
            int q = url.indexOf('?');
            return q >= 0 ? url.substring(0, q) : url;
        }
    }

    public final boolean handleAlipayIntercept(WebView view, String url) {
        if (!url.startsWith("http://mclient.alipay.com") && !url.startsWith("https://mclient.alipay.com")) {
            return false;
        }
        final PayTask task = new PayTask(this);
        // If the SDK takes the URL, its result callback finishes the activity; otherwise an https
        // link is loaded normally and an http one is dropped. True is returned in every case, so
        // the caller does nothing more with the URL.
        boolean intercepted = task.payInterceptorWithUrl(url, true, result -> onPayCallback(result));
        if (!intercepted && isHttpsUrl(url)) {
            view.loadUrl(url);
        }
        return true;
    }

    private void onPayCallback(final H5PayResultModel result) {
        this.finish();
    }

    public final void launchAppOrShowError(String url, String packageName, String errorStringKey) {
        // A missing app, or a failed startActivity such as when no handler matches, shows the
        // given error string and finishes.
        if (ApkUtils.Companion.isAppInstalled(this, packageName)) {
            Uri uri = Uri.parse(url);
            boolean launched = false;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                launched = true;
            } catch (Exception e) {
                Log.e(TAG, "startActivity failed uri=" + stripUrlQuery(uri != null ? uri.toString() : null), e);
            }
            if (!launched) {
                GMToastUtils.show(getString(ProxyUtils.getString(this, errorStringKey)));
                this.finish();
            } else {
                // Turning off transitions on both sides of finish stops the transparent activity
                // from animating while the other app opens.
                overridePendingTransition(0, 0);
                this.finish();
                overridePendingTransition(0, 0);
            }
        } else {
            GMToastUtils.show(getString(ProxyUtils.getString(this, errorStringKey)));
            this.finish();
        }
    }

    public final boolean isHttpsUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("https://");
    }

}
