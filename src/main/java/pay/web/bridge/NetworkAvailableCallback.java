/*
 * Reacts when a network becomes available. If that network has cellular transport, it starts a
 * NetworkRequestTask bound to that network through RequestDispatcher, with the stored URL, body,
 * headers and token. That task is handed a Runnable that unregisters this callback. On any other
 * network it only logs, and the callback stays registered. A Throwable raised during the check is
 * caught and passed to PayResultActivity.xqk.xqj.
 */
package pay.web.bridge;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.alipay.sdk.app.PayResultActivity;

import java.util.Map;

import pay.app.core.web.task.RequestDispatcher;

public class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivity;
    public final JsBridge bridge;
    public final String url;
    public final String body;
    public final Map headers;
    public final String token;

    public NetworkAvailableCallback(JsBridge bridge, ConnectivityManager connectivity, String url, String body, Map headers, String token) {
        this.bridge = bridge;
        this.connectivity = connectivity;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.token = token;
    }

    @Override
    public void onAvailable(Network network) {
        PayResultActivity.xqk.hyj("mspl", "AlipayChinaMobileBridge checkNetworkAndRequest onAvailable");
        try {
            // If getNetworkCapabilities returns null, the hasTransport call below throws, and the
            // catch handles it.
            NetworkCapabilities capabilities = this.connectivity.getNetworkCapabilities(network);
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // Only built here, not run, so unregistering is left to the request task.
                Runnable unregister = new Runnable() {
                    @Override
                    public void run() {
                        NetworkAvailableCallback.this.connectivity.unregisterNetworkCallback(NetworkAvailableCallback.this);
                    }
                };
                PayResultActivity.xqk.hyj("mspl", "AlipayChinaMobileBridge sendNetworkAsync");
                // Runs the request on the given network; the callback unregisters this listener afterwards
                RequestDispatcher.execute(new NetworkRequestTask(this.bridge, network, this.url, this.body, this.headers, this.token, unregister));
            } else {
                // Nothing is unregistered on this branch, so the listener remains active.
                PayResultActivity.xqk.hyj("mspl", "AlipayChinaMobileBridge sendNetworkByWifiBridge net error ");
            }
        } catch (Throwable th) {
            PayResultActivity.xqk.xqj(th);
        }
    }
}
