/*
 * Sends every navigation in the payment WebView to the pay activity's static handleOverrideUrl,
 * together with the activity, the WebView and the URL as a string.
 */
package sdk.web.view.client;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galravex.pay.wechat.WechatPayWebActivity;

/**
 * 支付页 WebViewClient：跳转交给 WechatPayWebActivity.handleOverrideUrl 处理
 */
public class PayWebViewClient extends WebViewClient {

    private final WechatPayWebActivity activity;

    public PayWebViewClient(WechatPayWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The returned flag is the WebView's answer: true stops the WebView from loading the URL
        // itself, and false lets it load.
        return WechatPayWebActivity.handleOverrideUrl(activity, view, request.getUrl().toString());
    }
}
