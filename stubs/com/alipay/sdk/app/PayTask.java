package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk is not served by a registry), with the
 * members AlipayHelper and WechatPayWebActivity call. Billing stand-in: a payment answers unpaid
 * (resultStatus 6001, user cancelled) unless a test's own {@link #payNext()} says the next one is
 * paid (9000); an Alipay H5 pay URL is taken over and ends the same way, unpaid.
 */
public class PayTask {

    private static volatile boolean payNext;

    public PayTask(Activity activity) {
    }

    /** The payer pays the next payment: the next payV2 answers 9000. */
    public static void payNext() {
        payNext = true;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        boolean paid = payNext;
        payNext = false;
        Log.d("PayTask", "payV2 env=" + EnvUtils.getEnv() + " paid=" + paid);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户取消");
        return result;
    }

    /**
     * Any url is taken over here; the Alipay SDK returns false for a URL that is not an Alipay
     * payment page.
     */
    public boolean payInterceptorWithUrl(String url, boolean showPayLoading, H5PayCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(new H5PayResultModel()));
        return true;
    }
}
