/*
 * Checks that an OkHttp call built with OkHttpListener as its event listener factory turns into an
 * http_request event in the apm_log store. The test starts a local server for one app, runs APM's
 * preInit and init, makes a real GET against the server and then polls the logs for that URL.
 * stop() exits APM and stops the server.
 */
package com.galravex.apm.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galravex.apm.ApmManager;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.SDKConstant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import app.sdk.state.SdkState;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.LogServiceStandIn;
import standin.StandInServer;

/** A host's OkHttp call, with OkHttpListener as its event listener, reported as APM's http_request. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpListenerTest {

    private StandInServer server;

    @After
    public void stop() {
        ApmManager.exit();
        server.stop();
    }

    /**
     * Parses each entry's event_content, using {} as the fallback, and returns the first
     * http_request whose url matches exactly, or null if none has arrived yet.
     */
    private static JSONObject httpRequest(String url) throws Exception {
        for (Map<String, String> log : LogServiceStandIn.logs("apm_log")) {
            JSONObject content = new JSONObject(log.getOrDefault("event_content", "{}"));
            if ("http_request".equals(log.get("event_type")) && url.equals(content.optString("url"))) {
                return content;
            }
        }
        return null;
    }

    @Test
    public void okHttpCallIsReportedAsHttpRequest() throws Exception {
        SDKContextHolder.context = RuntimeEnvironment.getApplication();
        server = StandInServer.start(Map.of("app-ok", Map.of("platform", "aliyun")));
        GMSDKUtil.INSTANCE.getDomainConfig("app-ok").setAppraisalUrl(server.url());
        SDKConstant.INSTANCE.setMAIN_APP_ID("app-ok");
        SDKConstant.INSTANCE.setDEFAULT_APP_ID("app-ok"); // the first app an earlier test class's SDK init named stays the default
        ApmManager.preInit();
        ApmManager.init("app-ok", 1, 100, 1, 1);
        // If init never reaches DONE in about five seconds, no failure is raised here; the asserts
        // on the report fail instead.
        for (int i = 0; i < 500 && ApmManager.initStatus() != SdkState.DONE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        String url = server.url() + "/api/user/ip";
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(OkHttpListener.get()).build();
        // The body is read fully inside try-with-resources, so the call completes and the response
        // is closed before polling starts.
        try (Response response = client.newCall(new Request.Builder().url(url).header("X-Game", "1").build()).execute()) {
            response.body().string();
        }
        JSONObject sent = null;
        // Polls until this exact URL is reported. The header set as X-Game is expected in lower
        // case in request_header.
        for (int i = 0; i < 500 && (sent = httpRequest(url)) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("GET", sent.getString("method"));
        assertEquals(200, sent.getInt("status_code"));
        assertEquals("127.0.0.1", sent.getString("service_ip"));
        assertTrue(sent.getString("request_header").contains("x-game"));
    }
}
