/*
 * Keeps every order's status in one static map that all servers registered in the process share,
 * so an order number is known to each of them. The image sent for is_code_img=1 is only
 * pseudo-random pixels seeded from the order number's hash. It has none of a QR symbol's fixed
 * patterns, so no scanner can read it, unlike a real payment QR code.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stands in for the billing server (baseURLPay and baseURLUnionPay hosts): the pay-way list
 * (POST /api/pay/payTypes), the bridge-pay switch (GET /api/pay/bridgeSwitch), order creation
 * (POST /api/pay/orderCreate) and the pay result (POST /api/pay/postback).
 *
 * <p>A plain stand-in: orders are held in memory, each created with a new order number and the
 * answer its pay way needs (with is_code_img=1 a QR image and its expiry). An order stays unpaid
 * until a test's own call to {@link #markPaid} (or {@link #markFailed}) says otherwise.
 */
public final class PayServer {

    /** Seconds a QR code stays valid. */
    public static final int QR_EXPIRE_SECONDS = 120;

    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private PayServer() {
    }

    /** The payer paid: the order's next postback answers success. */
    public static void markPaid(String orderNo) {
        ORDERS.replace(orderNo, "success");
    }

    /** The payment failed: the order's next postback answers fail. */
    public static void markFailed(String orderNo) {
        ORDERS.replace(orderNo, "fail");
    }

    static void register(StandInServer server) {
        server.handle("/api/pay/payTypes", call -> {
            if (isEmpty(call.param("game_id")) || isEmpty(call.param("price"))) {
                return StandInServer.Answer.json(400, "参数错误", null);
            }
            return StandInServer.Answer.json(200, "success", Arrays.asList(
                    payWay(1, "支付宝", "xqhy_pay_icon_alipay"),
                    payWay(2, "微信", "xqhy_pay_icon_wechat"),
                    payWay(12, "花呗", "xqhy_pay_icon_alipay"),
                    payWay(5, "支付宝(现在支付)", "xqhy_pay_icon_alipay"),
                    payWay(6, "微信(现在支付)", "xqhy_pay_icon_wechat"),
                    payWay(22, "支付宝(银联)", "xqhy_pay_icon_alipay"),
                    payWay(24, "微信(银联)", "xqhy_pay_icon_wechat")));
        });
        // No bridge SDK runs here, so bridge pay is off.
        server.handle("/api/pay/bridgeSwitch", call -> StandInServer.Answer.json(200, "success", false));
        server.handle("/api/pay/orderCreate", call -> createOrder(server, call));
        server.handle("/api/pay/postback", call -> {
            String orderNo = call.param("order_no");
            String status = orderNo == null ? null : ORDERS.get(orderNo);
            if (status == null) {
                return StandInServer.Answer.json(404, "订单不存在", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_no", orderNo);
            data.put("status", status);
            return StandInServer.Answer.json(200, "success", data);
        });
    }

    private static StandInServer.Answer createOrder(StandInServer server, StandInServer.Call call) throws IOException {
        for (String name : List.of("game_id", "price", "role_id", "server_id", "pay_way")) {
            if (isEmpty(call.param(name))) {
                return StandInServer.Answer.json(400, "参数错误：" + name, null);
            }
        }
        String orderNo = String.format("GM%d%04d", System.currentTimeMillis(), SEQUENCE.incrementAndGet());
        ORDERS.put(orderNo, "unpaid");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_no", orderNo);
        data.put("ext", call.param("trade_no"));
        if ("1".equals(call.param("is_code_img"))) {
            data.put("qr_img", "data:image/png;base64," + qrImage(orderNo));
            data.put("expire_time", QR_EXPIRE_SECONDS);
            return StandInServer.Answer.json(200, "success", data);
        }
        String payWay = call.param("pay_way");
        switch (payWay) {
            case "2":
                data.put("mWeb_url", server.url() + "/pay/wechat/h5?order_no=" + orderNo);
                data.put("referer", server.url() + "/pay");
                break;
            case "24":
                data.put("order", server.url() + "/pay/union/wechat?order_no=" + orderNo);
                break;
            case "5":
            case "6":
                data.put("order", "mhtOrderNo=" + orderNo + "&mhtOrderAmt=" + call.param("price") + "&payChannelType=" + payWay);
                break;
            default:
                data.put("order", "out_trade_no=" + orderNo + "&total_amount=" + call.param("price") + "&pay_way=" + payWay);
        }
        return StandInServer.Answer.json(200, "success", data);
    }

    private static Map<String, Object> payWay(int payWay, String name, String icon) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("pay_way", payWay);
        item.put("pay_name", name);
        item.put("icon", icon);
        return item;
    }

    /** A 21×21 black-and-white PNG drawn from the order number's bits. */
    private static String qrImage(String orderNo) throws IOException {
        BufferedImage image = new BufferedImage(21, 21, BufferedImage.TYPE_BYTE_BINARY);
        int seed = orderNo.hashCode();
        for (int y = 0; y < 21; y++) {
            for (int x = 0; x < 21; x++) {
                seed = seed * 1103515245 + 12345;
                image.setRGB(x, y, (seed >>> 16 & 1) == 0 ? 0xFFFFFFFF : 0xFF000000);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
