package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk is not served by a registry), with the
 * members AlipayHelper and WechatPayWebActivity call. Billing stand-in: every payment answers
 * unpaid (resultStatus 6001, user cancelled); no URL is intercepted.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        return result;
    }

    public boolean payInterceptorWithUrl(String url, boolean showPayLoading, H5PayCallback callback) {
        return false;
    }
}
