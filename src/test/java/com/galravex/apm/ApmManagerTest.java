/*
 * Robolectric tests of ApmManager against a StandInServer that serves two app ids, each with its
 * own log store. Each test runs preInit and then init, in the SDK's startup order. Events are read
 * back from the server's stores by event type, while TrackLogSql holds events logged before init
 * and is expected to drain afterwards. stop() exits APM and empties TrackLogSql, so no rows or
 * running state reach the next test.
 */
package com.galravex.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galravex.apm.crash.xcrash.XCrash;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.track.TrackLogEntity;
import com.galravex.lib.db.track.TrackLogSql;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.sdk.state.SdkState;
import app.stats.request.SdkRuleRequest;
import standin.LogServiceStandIn;
import standin.StandInServer;

/** APM as the SDK's init starts it, against the stand-in's STS, policy, log and upload endpoints. */
@RunWith(RobolectricTestRunner.class)
public class ApmManagerTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        SDKContextHolder.context = RuntimeEnvironment.getApplication();
        // Both app ids point their appraisal URL at the one local server, so STS, policy, log and
        // upload calls all land there.
        server = StandInServer.start(Map.of("app-ali", Map.of("platform", "aliyun"), "app-tx", Map.of("platform", "tencent")));
        GMSDKUtil.INSTANCE.getDomainConfig("app-ali").setAppraisalUrl(server.url());
        GMSDKUtil.INSTANCE.getDomainConfig("app-tx").setAppraisalUrl(server.url());
    }

    @After
    public void stop() {
        ApmManager.exit();
        TrackLogSql.INSTANCE.delete();
        server.stop();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
     * that posted work runs. The final assertTrue fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void preInit(String appId) {
        SDKConstant.INSTANCE.setMAIN_APP_ID(appId);
        SDKConstant.INSTANCE.setDEFAULT_APP_ID(appId); // the first app an earlier test class's SDK init named stays the default
        ApmManager.preInit();
    }

    private static void init(String appId) throws InterruptedException {
        // The second argument, 1 here, is what denyingTheNetworkPermission... sets to 0 to refuse
        // the network.
        ApmManager.init(appId, 1, 100, 1, 1);
        await(() -> ApmManager.initStatus() == SdkState.DONE);
    }

    /** An SDK request through HttpRequestHelper's client, as the init sends it. */
    private static void sdkRuleRequest(String appId) {
        new SdkRuleRequest(appId).sendPostRequest(Map.of("sdk_ver", "1"));
    }

    /**
     * Keeps only the entries with the given event_type, wrapped as JSON. Their event_content is
     * still a JSON string, which content() reads out.
     */
    private static List<JSONObject> events(String store, String type) {
        List<JSONObject> events = new ArrayList<>();
        for (Map<String, String> log : LogServiceStandIn.logs(store)) {
            if (type.equals(log.get("event_type"))) {
                events.add(new JSONObject(log));
            }
        }
        return events;
    }

    private static String content(JSONObject event) throws Exception {
        return event.getString("event_content");
    }

    @Test
    public void httpRequestsReachEachPlatformAndEarlyOnesWaitInTrackLog() throws Exception {
        // Sent before init, the request can't be reported yet, so its event waits as one
        // TrackLogSql row. Init then delivers it to apm_log and the table drains.
        preInit("app-ali");
        sdkRuleRequest("app-ali");
        await(() -> TrackLogSql.INSTANCE.query().size() == 1);
        init("app-ali");
        await(() -> !events("apm_log", "http_request").isEmpty());
        assertTrue(new JSONObject(content(events("apm_log", "http_request").get(0))).getString("url").endsWith("/api/v1/app/sdkRule"));
        assertEquals("app-ali", events("apm_log", "http_request").get(0).getString("appid"));
        await(() -> TrackLogSql.INSTANCE.query().isEmpty());

        // After exit, a second preInit and init switch to app-tx, whose events go to the apm-topic
        // store. This time the request is sent after init.
        ApmManager.exit();
        preInit("app-tx");
        init("app-tx");
        sdkRuleRequest("app-tx");
        await(() -> !events("apm-topic", "http_request").isEmpty());
        assertEquals(200, new JSONObject(content(events("apm-topic", "http_request").get(0))).getInt("status_code"));
    }

    @Test
    public void customExceptionIsTrimmedAndA401FetchesANewToken() throws Exception {
        preInit("app-ali");
        init("app-ali");
        // With the credentials expired, the next upload is refused with 401, and APM fetches a
        // second STS token, hence the count of two stsToken requests below.
        LogServiceStandIn.expireCredentials();
        Map<String, Object> content = new LinkedHashMap<>();
        // Builds 60 keys, with k0 2000 characters long. The report keeps 50 keys and cuts k0 to
        // 1024 characters.
        for (int i = 0; i < 60; i++) {
            content.put("k" + i, i == 0 ? "x".repeat(2000) : "v");
        }
        ApmManager.reportCustomException(content);
        await(() -> !events("apm_log", "custom_exception").isEmpty());
        JSONObject sent = new JSONObject(content(events("apm_log", "custom_exception").get(0)));
        assertEquals(50, sent.length());
        assertEquals(1024, sent.getString("k0").length());
        assertEquals(2, server.requests().stream().filter(r -> r.endsWith("/api/v1/app/stsToken")).count());
        await(() -> TrackLogSql.INSTANCE.query().isEmpty());
    }

    @Test
    public void javaCrashIsUploadedReportedAndDeleted() throws Exception {
        preInit("app-tx");
        // An uncaught exception on a new thread after preInit is written as one .java.crash file
        // in XCrash's log directory before init has run.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
        File[] crashes = new File(XCrash.getLogDir()).listFiles((dir, name) -> name.endsWith(".java.crash"));
        assertEquals(1, crashes.length);

        init("app-tx");
        await(() -> !events("apm-topic", "crash").isEmpty());
        JSONObject crash = new JSONObject(content(events("apm-topic", "crash").get(0)));
        assertEquals("java", crash.getString("type"));
        assertEquals("java.lang.IllegalStateException", crash.getString("brief_title"));
        String key = "crash/app-tx/" + crashes[0].getName();
        assertTrue(crash.getString("log_url").endsWith(key));
        assertTrue(LogServiceStandIn.files().get(key).contains("java stacktrace:\njava.lang.IllegalStateException: boom"));
        await(() -> !crashes[0].exists());
    }

    @Test
    public void denyingTheNetworkPermissionDeletesCachedHttpRequestRows() throws Exception {
        preInit("app-ali");
        sdkRuleRequest("app-ali");
        await(() -> TrackLogSql.INSTANCE.query().size() == 1);
        // A hand-made row of another event type, to show that refusing the network removes only
        // the http_request rows.
        TrackLogSql.INSTANCE.insert("{\"event_type\":\"custom_exception\"}");
        // No wait follows: the rows are already removed when init returns, as the immediate query
        // shows.
        ApmManager.init("app-ali", 0, 100, 1, 1);
        List<TrackLogEntity> rows = TrackLogSql.INSTANCE.query();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getParamJson().contains("custom_exception"));
    }
}
