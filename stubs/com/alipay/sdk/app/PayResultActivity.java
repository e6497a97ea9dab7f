package com.alipay.sdk.app;

import android.util.Log;

/**
 * Stand-in for the Alipay SDK's PayResultActivity, for its nested logger that
 * pay.web.bridge.NetworkAvailableCallback calls (obfuscated names, as the SDK ships them).
 */
public class PayResultActivity {

    public static final class xqk {

        public static void hyj(String tag, String msg) {
            Log.i(tag, msg);
        }

        public static void xqj(Throwable th) {
            Log.e("mspl", "error", th);
        }
    }
}
