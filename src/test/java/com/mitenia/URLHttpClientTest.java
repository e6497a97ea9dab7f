/*
 * Tests URLHttpClient, its request and body builders, interceptors, event listeners and HttpUrl
 * against a JDK HttpServer on an ephemeral port of 127.0.0.1. /echo answers
 * "method|rawQuery|Content-Type|body", so tests split the text on "|" into up to four fields.
 * failuresLeft makes that many upcoming /echo calls fail with 503 and no body. execute runs
 * synchronously, while the enqueue tests wait on the main looper, where callbacks are delivered.
 */
package com.mitenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class URLHttpClientTest {

    private HttpServer server;
    private String base;
    /**
     * Counted down with getAndDecrement, so any value of 0 or less lets calls through. Set to 1:
     * the first call sees 1 and gets 503, the second sees 0 and gets the echo.
     */
    private final AtomicInteger failuresLeft = new AtomicInteger();

    /** Echoes method, query, content type and body back, so each test reads what went on the wire. */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base reads it back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            if (failuresLeft.getAndDecrement() > 0) {
                // A length of -1 sends the status with no body at all.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            // A missing header is concatenated as the text "null", which is why the download test
            // expects "GET|x=1|null|".
            String answer = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + new String(body, StandardCharsets.UTF_8);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String[] execute(Request request) {
        Response response = new URLHttpClient.Builder().build().execute(request);
        assertEquals(200, response.code());
        // The limit of 4 keeps any "|" inside the body within the fourth field.
        return response.body().string().split("\\|", 4);
    }

    @Test
    public void executeSendsQueryFormJsonAndMultipart() throws IOException {
        Map<String, Object> params = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the query comes out as q then n; the space is
        // encoded as "+" and 3 as its text.
        params.put("q", "a b");
        params.put("n", 3);
        String[] get = execute(new Request.Builder().url(base + "/echo").get(params).build());
        assertEquals("GET", get[0]);
        assertEquals("q=a+b&n=3", get[1]);

        String[] form = execute(new Request.Builder().url(base + "/echo")
                .post(new FormBody.Builder().addParameter("k", "v w").build()).build());
        assertEquals("application/x-www-form-urlencoded", form[2]);
        assertEquals("k=v+w", form[3]);

        String[] json = execute(new Request.Builder().url(base + "/echo")
                .post(new JsonBody.Builder().addParameter("id", 7).build()).build());
        assertTrue(json[2].startsWith("application/json"));
        assertEquals("{\"id\":7}", json[3]);

        File file = File.createTempFile("part", ".txt");
        Files.write(file.toPath(), "file-content".getBytes(StandardCharsets.UTF_8));
        MultipartBody.Builder multipart = new MultipartBody.Builder();
        multipart.addFormDataPart("name", "crash");
        multipart.addFormDataPart("file", file);
        String[] parts = execute(new Request.Builder().url(base + "/echo").post(multipart.build()).build());
        // The boundary is whatever follows "boundary=" (9 characters) in the Content-Type.
        String boundary = parts[2].substring(parts[2].indexOf("boundary=") + 9);
        // The body must open with the first delimiter line and close with the final delimiter,
        // which ends in "--", directly after the file's content.
        assertTrue(parts[3].startsWith("--" + boundary + "\r\n"));
        assertTrue(parts[3].contains("name=\"name\""));
        assertTrue(parts[3].contains("filename=\"" + file.getName() + "\""));
        assertTrue(parts[3].contains("file-content\r\n--" + boundary + "--"));
    }

    /** Runs the main looper until the callback has set {@code result}, for up to 5 s. */
    private static void await(AtomicReference<?> result) throws InterruptedException {
        // Stops once result is set or after 500 rounds of 10 ms; the assertions that follow fail
        // on timeout.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void enqueueDeliversOnMainLooperAndDownloads() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        AtomicReference<Float> progress = new AtomicReference<>();
        AtomicReference<Response> result = new AtomicReference<>();
        // DownloadCallBack writes the body to out.txt in dir; progress is expected to end at 1.0
        // and the file to hold the echo.
        new URLHttpClient.Builder().build().enqueue(new Request.Builder().url(base + "/echo?x=1").build(),
                new DownloadCallBack(dir.getPath(), "out.txt") {
                    @Override
                    public void inProgress(float fraction, long totalLength) {
                        progress.set(fraction);
                    }

                    @Override
                    public void onResponse(Response response) {
                        result.set(response);
                    }
                });
        await(result);
        assertEquals(200, result.get().code());
        assertEquals(1.0f, progress.get(), 0.0f);
        assertEquals("GET|x=1|null|", new String(Files.readAllBytes(new File(dir, "out.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadsABodyWithoutContentLength() throws Exception {
        server.createContext("/chunked", exchange -> {
            // A length of 0 makes HttpServer stream the body without a Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("no length".getBytes(StandardCharsets.UTF_8));
            }
        });
        File dir = Files.createTempDirectory("dl").toFile();
        AtomicReference<String> result = new AtomicReference<>();
        new URLHttpClient.Builder().build().enqueue(new Request.Builder().url(base + "/chunked").build(),
                new DownloadCallBack(dir.getPath(), "out.txt") {
                    @Override
                    public void onFailure(int code, String msg, Throwable e) {
                        result.set("failed: " + e);
                    }

                    @Override
                    public void onResponse(Response response) {
                        result.set(response.body().string());
                    }
                });
        await(result);
        // Even without a length, the body is saved to the file and is still readable from the
        // response afterwards.
        assertEquals("no length", result.get());
        assertEquals("no length", new String(Files.readAllBytes(new File(dir, "out.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void interceptorMayProceedTwiceAndListenerSeesEvents() {
        failuresLeft.set(1);
        List<String> events = new ArrayList<>();
        URLHttpClient client = new URLHttpClient.Builder()
                .addInterceptor(chain -> {
                    Response first = chain.proceed(chain.request());
                    // Retries once on any code of 500 or above; the response that comes back is
                    // the second one.
                    return first.code() >= 500 ? chain.proceed(chain.request()) : first;
                })
                .eventListenerFactory(call -> new EventListener() {
                    @Override
                    public void callStart(Call call) {
                        events.add("callStart");
                    }

                    @Override
                    public void responseHeadersEnd(Call call, Response response) {
                        events.add("headers " + response.code());
                    }

                    @Override
                    public void callEnd(Call call) {
                        events.add("callEnd");
                    }
                })
                .build();
        Response response = client.execute(new Request.Builder().url(base + "/echo").build());
        assertEquals(200, response.code());
        // One callStart and one callEnd wrap both attempts, while each attempt reports its own
        // response headers.
        assertEquals(List.of("callStart", "headers 503", "headers 200", "callEnd"), events);
    }

    @Test
    public void malformedUrlFailsTheCallInsteadOfThrowing() {
        // An empty URL parses without throwing and gives an empty host.
        HttpUrl empty = HttpUrl.toHttpUrl("");
        assertEquals("", empty.host);
        Response response = new URLHttpClient.Builder().build().execute(new Request.Builder().url("").build());
        // Executing it yields a response carrying an IOException instead of throwing to the
        // caller.
        assertTrue(response.throwable() instanceof IOException);
        HttpUrl url = HttpUrl.toHttpUrl("https://a.example:8443/p/q?x=1");
        // The builder replaces scheme, host, port and path, and keeps the query.
        assertEquals("http://b:1/r?x=1", url.newBuilder().scheme("http").host("b").port(1).path("/r").build().url);
        // A URL without a query gives null, not an empty string.
        assertNull(HttpUrl.toHttpUrl("http://h/").query);
    }
}
