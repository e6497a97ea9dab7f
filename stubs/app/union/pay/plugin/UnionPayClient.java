package app.union.pay.plugin;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the union-pay client (a relocated Chinaums UnifyPay plugin, not served by a
 * registry), with the members PayActivity calls. Billing stand-in: a request only leaves the app
 * in the real plugin, so this one logs it and keeps it as {@link #lastRequest}; the order stays
 * unpaid.
 */
public class UnionPayClient {

    private static UnionPayClient instance;

    /** The last request handed to the plugin. */
    public UnionPayRequest lastRequest;

    public static synchronized UnionPayClient getInstance(Context context) {
        if (instance == null) {
            instance = new UnionPayClient();
        }
        return instance;
    }

    public void sendPayRequest(UnionPayRequest request) {
        Log.d("UnionPayClient", "sendPayRequest channel=" + request.payChannel);
        lastRequest = request;
    }
}
