/*
 * Builds a client bound to network, copies the page's headers, and sends a GET or a POST, blocking
 * until the answer arrives. The answer text goes to bridge.callback with the token. Errors are
 * only logged, so the page then gets no callback, and onDone runs in either case.
 */
package pay.web.bridge;

import android.net.Network;

import com.alipay.sdk.app.PayResultActivity;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the page's request over the given network (its sockets are bound to it), hands the answer
 * to the page's callback, then runs onDone.
 */
public class NetworkRequestTask implements Runnable {
    public final JsBridge bridge;
    public final Network network;
    public final String url;
    public final String body;
    public final Map headers;
    public final String token;
    public final Runnable onDone;

    public NetworkRequestTask(JsBridge bridge, Network network, String url, String body, Map headers, String token, Runnable onDone) {
        this.bridge = bridge;
        this.network = network;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.token = token;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        try {
            // Makes a new client for each task, with sockets from network, so the request goes out
            // over that network and not the default one.
            OkHttpClient client = new OkHttpClient.Builder().socketFactory(network.getSocketFactory()).build();
            Request.Builder request = new Request.Builder().url(url);
            if (headers != null) {
                for (Object name : headers.keySet()) {
                    // String.valueOf turns a null value into the text null.
                    request.header(String.valueOf(name), String.valueOf(headers.get(name)));
                }
            }
            // A body makes it a POST of that body (its type from the page's headers); without one it is a GET.
            if (body != null) {
                request.post(RequestBody.create(body, (MediaType) null));
            }
            try (Response response = client.newCall(request.build()).execute()) {
                // A missing body is passed on as an empty string, so the page still gets text.
                String answer = response.body() == null ? "" : response.body().string();
                PayResultActivity.xqk.hyj("mspl", "AlipayChinaMobileBridge sendNetworkAsync code " + response.code());
                bridge.callback(token, answer);
            }
        } catch (Throwable th) {
            PayResultActivity.xqk.xqj(th);
        } finally {
            // Runs after success and failure alike, so whatever queued this task can go on.
            onDone.run();
        }
    }
}
