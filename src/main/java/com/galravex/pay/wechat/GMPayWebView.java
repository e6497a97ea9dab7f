/*
 * Having only a Context constructor, it must be created in code rather than inflated from XML.
 */
package com.galravex.pay.wechat;

import android.content.Context;
import android.webkit.WebView;

/**
 * 微信H5支付页的 WebView
 */
public class GMPayWebView extends WebView {

    public GMPayWebView(Context context) {
        super(context);
    }
}
