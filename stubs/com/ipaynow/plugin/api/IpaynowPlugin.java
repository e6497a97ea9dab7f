package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

/**
 * Stand-in for the NowPay (ipaynow) plugin, which no registry serves, with the members PayActivity
 * and NowPayManager call. Billing stand-in: pay() answers unpaid (respCode 02, cancelled) on the
 * main looper, unless a test's own {@link #payNext()} says the next payment is paid (respCode 00).
 */
public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();

    private final IpaynowLoading defaultLoading = new IpaynowLoading() {
    };

    private ReceivePayResult receiver;

    private static volatile boolean payNext;

    /** The payer pays the next payment: the next pay() answers 00. */
    public static void payNext() {
        payNext = true;
    }

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        return defaultLoading;
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        return this;
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String preSignStr) {
        final ReceivePayResult target = receiver;
        final boolean paid = payNext;
        payNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            ResponseParams params = new ResponseParams();
            params.respCode = paid ? "00" : "02";
            params.respMsg = paid ? "支付成功" : "用户取消";
            if (target != null) {
                target.onIpaynowTransResult(params);
            }
        });
    }

    public void onActivityDestroy() {
    }
}
