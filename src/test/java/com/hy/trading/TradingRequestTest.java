package com.hy.trading;

import static org.junit.Assert.assertEquals;

import app.trading.config.ApiUrls;
import com.galravex.lib.util.EncryptUtils;
import com.hy.trading.callback.BaseCallback;
import com.sun.net.httpserver.HttpServer;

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
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Ref;
import trading.api.CommodityList;
import trading.api.PreSignedUrl;
import trading.api.UserBalance;

@RunWith(RobolectricTestRunner.class)
public class TradingRequestTest {

    /** Path -> {"code","msg","data"} of the answer; data is sent encoded. A PUT stores its body. */
    private static final Map<String, String[]> ANSWERS = new HashMap<>();
    private static final Map<String, String> PUTS = new HashMap<>();
    private static String base;

    private String result;
    private final BaseCallback callback = new BaseCallback() {
        @Override
        public void onSuccess(String answer) {
            result = answer;
        }

        @Override
        public void onError(int code, String msg) {
            result = code + " " + msg;
        }
    };

    /** ApiUrls keeps the first base URL, so one server serves the whole run. */
    private static synchronized void startServer() throws IOException {
        if (base != null) return;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = new byte[0];
            if ("PUT".equals(exchange.getRequestMethod())) {
                PUTS.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else {
                String[] a = ANSWERS.get(path);
                String data = a[2] == null ? "" : ",\"data\":\"" + EncryptUtils.encryptForAES(EncryptUtils.AES_KEY_ENV, a[2]) + "\"";
                body = ("{\"code\":" + a[0] + ",\"msg\":\"" + a[1] + "\"" + data + "}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ApiUrls.INSTANCE.setExchangeBaseUrl(base);
    }

    private String await() throws InterruptedException {
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    private String send(String path, String code, String msg, String data, boolean balance) throws Exception {
        startServer();
        ANSWERS.put("/exchange/df/api/exchange/v1/" + path, new String[]{code, msg, data});
        result = null;
        if (balance) {
            UserBalance request = new UserBalance();
            request.setCallBack(new UserMoneyBalanceCallback(callback, request));
            request.sendGetRequest(new HashMap<>());
        } else {
            CommodityList request = new CommodityList();
            request.setCallBack(new CommodityListCallback(callback, request));
            request.sendGetRequest(new HashMap<>());
        }
        return await();
    }

    @Test
    public void pairsAnswerWithTheDecodedEnvelope() throws Exception {
        assertEquals("{\"code\":200,\"msg\":\"ok\",\"data\":[{\"id\":7}]}",
                send("commodityList", "200", "ok", "[{\"id\":7}]", false));
        assertEquals("{\"code\":200,\"msg\":\"ok\",\"data\":{\"balance\":12.5}}",
                send("userBalance", "200", "ok", "{\"balance\":12.5}", true));
    }

    @Test
    public void serverErrorAndMissingDataGoToOnError() throws Exception {
        assertEquals("4003 余额不足", send("userBalance", "4003", "余额不足", null, true));
        assertEquals("-100 接口数据错误，请稍后重试", send("commodityList", "200", "ok", null, false));
    }

    @Test
    public void uploadPutsTheFileToThePreSignedUrl() throws Exception {
        startServer();
        ANSWERS.put("/exchange/df/api/exchange/v1/generatePreSignedUrl",
                new String[]{"200", "ok", "\"" + base + "/bucket/game/a.png?sign=1\""});
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), "png-bytes".getBytes(StandardCharsets.UTF_8));
        Ref.ObjectRef<File> ref = new Ref.ObjectRef<>();
        ref.element = file;
        result = null;
        PreSignedUrl request = new PreSignedUrl();
        request.setCallBack(new UploadFileCallback(callback, ref));
        request.sendGetRequest(new HashMap<>());
        assertEquals("{\"code\":200,\"data\":\"\\/bucket\\/game\\/a.png\",\"msg\":\"\"}", await());
        assertEquals("png-bytes", PUTS.get("/bucket/game/a.png"));
    }
}
