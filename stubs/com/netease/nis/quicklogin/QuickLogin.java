package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

/**
 * Stand-in for NetEase Yidun's one-click login client (com.netease.nis.quicklogin, an AAR no
 * registry serves). No carrier is asked: prefetch always finds a SIM, and onePass hands out an
 * access code bound to the businessId the stand-in sign-in server issued ("ac:businessId:nonce"),
 * which that server checks in its one-click login. Listeners are called on the main thread.
 */
public class QuickLogin {
    private static QuickLogin instance;

    private final String businessId;
    private UnifyUiConfig uiConfig;
    private String prefetchedToken;

    private QuickLogin(String businessId) {
        this.businessId = businessId;
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null || !instance.businessId.equals(businessId)) {
            instance = new QuickLogin(businessId);
        }
        return instance;
    }

    /**
     * Ignored here; in the Yidun SDK it turns on the SDK's debug logging.
     */
    public void setDebugMode(boolean debug) {
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        uiConfig = config;
    }

    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        final String ydToken = UUID.randomUUID().toString();
        post(new Runnable() {
            @Override
            public void run() {
                if (businessId.isEmpty()) {
                    listener.onGetMobileNumberError(ydToken, "businessId为空");
                    return;
                }
                prefetchedToken = ydToken;
                listener.onGetMobileNumberSuccess(ydToken, "***********");
            }
        });
    }

    /** Stands for the user confirming on the authorisation page configured by setUnifyUiConfig. */
    public void onePass(final QuickLoginTokenListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (prefetchedToken == null || uiConfig == null) {
                    listener.onGetTokenError("", "未预取号或未设置授权页");
                    return;
                }
                listener.onGetTokenSuccess(prefetchedToken, "ac:" + businessId + ":" + UUID.randomUUID());
                prefetchedToken = null;
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
