package pay.web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** The bridge's request, sent over the cellular network the system hands the callback. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAvailableCallbackTest {

    @Test
    public void requestGoesOverTheCellularNetworkAndAnswersThePage() throws Exception {
        StandInServer server = StandInServer.start(Map.of());
        CopyOnWriteArrayList<String> received = new CopyOnWriteArrayList<>();
        // The handler joins the X-Page header and the body into one string, so a single assertion
        // checks both. The list is a CopyOnWriteArrayList because the server thread writes to it
        // while the test thread reads it.
        server.handle("/bridge", call -> {
            received.add(call.header("X-Page") + " " + call.text());
            return StandInServer.Answer.text(200, "ok");
        });
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network cellular = ShadowNetwork.newInstance(7);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // Network 7 reports cellular transport from the shadow ConnectivityManager's
        // getNetworkCapabilities.
        shadowOf(connectivity).setNetworkCapabilities(cellular, capabilities);
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        NetworkAvailableCallback callback = new NetworkAvailableCallback(new JsBridge(webView), connectivity,
                server.url() + "/bridge", "{\"a\":1}", Map.of("X-Page", "pay"), "onAnswer");
        connectivity.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);

        // The callback finishes asynchronously. The loop polls for up to 500 × 10 ms = 5 s until
        // the callback has unregistered itself, which shows the request is done.
        callback.onAvailable(cellular);
        for (int i = 0; i < 500 && !shadowOf(connectivity).getNetworkCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Runs what was posted to the main looper, so the answer script has been evaluated before
        // it is read below.
        ShadowLooper.idleMainLooper();
        server.stop();
        assertEquals("pay {\"a\":1}", received.get(0));
        // Exactly one socket bound to the cellular network shows that the request went through
        // that network.
        assertEquals(1, shadowOf(cellular).boundSocketCount());
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        assertEquals("onAnswer(\"ok\")", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
