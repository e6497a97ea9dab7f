/*
 * Sends each trading request through its own callback class to the shared TradingStandIn server
 * and checks what BaseCallback receives: the answer string on success, or "code msg" on error.
 * send builds the query map from alternating key/value arguments, clears result, attaches the
 * callback and sends a GET. It then idles the main looper for up to 5 s until a callback fills
 * result.
 */
package com.hy.trading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.hy.trading.base.network.AbsBaseRequest;
import com.hy.trading.callback.BaseCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Ref;
import standin.StandInServer;
import trading.api.CommodityInfo;
import trading.api.CommodityList;
import trading.api.PreSignedUrl;
import trading.api.TargetCommodity;
import trading.api.UserBalance;

@RunWith(RobolectricTestRunner.class)
public class TradingRequestTest {

    /** ApiUrls keeps the first base URL it reads, so one stand-in serves the whole run. */
    private StandInServer server;

    /**
     * Null means no callback has fired yet; send resets it before each request.
     */
    private String result;
    private final BaseCallback callback = new BaseCallback() {
        @Override
        public void onSuccess(String answer) {
            result = answer;
        }

        @Override
        public void onError(int code, String msg) {
            // The code and message are joined with one space, which is the form the error
            // assertions compare against.
            result = code + " " + msg;
        }
    };

    @Before
    public void startStandIn() throws Exception {
        // The lazy server property: the first test to touch it starts the server and sets
        // ApiUrls.exchangeBaseUrl.
        server = TradingStandIn.getServer();
    }

    /** As the router pairs them: a new request, its callback, then the send. */
    private String send(AbsBaseRequest request, AbsBaseRequest.CallBack<?> callBack, String... params) throws Exception {
        Map<String, Object> map = new HashMap<>();
        // Arguments are taken in pairs: ("commodityId", "C1") becomes {commodityId=C1}. An odd
        // count throws at params[i + 1].
        for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
        result = null;
        request.setCallBack(callBack);
        request.sendGetRequest(map);
        // Stops at the first callback or after 500 rounds of 10 ms, returning null if nothing
        // answered.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    @Test
    public void pairsAnswerWithTheDecodedEnvelope() throws Exception {
        CommodityList list = new CommodityList();
        JSONObject page = new JSONObject(send(list, new CommodityListCallback(callback, list))).getJSONObject("data");
        // The list length equals total, so the whole list arrived in one page.
        assertEquals(page.getJSONArray("list").length(), page.getInt("total"));
        assertEquals("10000 金币", page.getJSONArray("list").getJSONObject(0).getString("title"));
        UserBalance balance = new UserBalance();
        JSONObject answer = new JSONObject(send(balance, new UserMoneyBalanceCallback(callback, balance)));
        assertEquals(200, answer.getInt("code"));
        assertEquals(100, answer.getJSONObject("data").getInt("balance"));
    }

    @Test
    public void serverErrorAndMissingDataGoToOnError() throws Exception {
        CommodityInfo info = new CommodityInfo();
        // The server's own code and message for an unknown commodity reach onError unchanged.
        assertEquals("4004 商品不存在", send(info, new CommodityInfoCallback(callback, info), "commodityId", "C1"));
        TargetCommodity target = new TargetCommodity();
        // For this target the answer has no usable data, so the callback reports its own -100
        // message instead.
        assertEquals("-100 接口数据错误，请稍后重试",
                send(target, new TargetMineCommodityCallback(callback, target), "commodityId", "C1000"));
    }

    @Test
    public void uploadPutsTheFileToThePreSignedUrl() throws Exception {
        File file = File.createTempFile("shot", ".png");
        // These bytes are read back from the server byte for byte below, so any change to the
        // content during the upload fails the test.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0x0d, (byte) 0xff, (byte) 0xd8};
        Files.write(file.toPath(), png);
        // UploadFileCallback takes the file inside a Kotlin Ref, so the Java side wraps it by
        // hand.
        Ref.ObjectRef<File> ref = new Ref.ObjectRef<>();
        ref.element = file;
        // The answer's data is the path the file was put to; the same path is fetched from the
        // server next.
        assertEquals("{\"code\":200,\"data\":\"\\/upload\\/trade\\/a.png\",\"msg\":\"\"}",
                send(new PreSignedUrl(), new UploadFileCallback(callback, ref), "fileName", "a.png"));
        try (InputStream in = new URL(server.url() + "/upload/trade/a.png").openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }
}
