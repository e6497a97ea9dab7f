/*
 * Keeps an in-memory market behind one synchronized dispatcher that picks its action from the last
 * path segment, or "pay" for anything under /pay/, so routes sharing a last segment get the same
 * answer. The caller comes from the X-token header, looked up among tokens the login actions hand
 * out. No header means "guest", and an unknown token is refused with 4011 unless the action name
 * ends in Login. Commodities, orders, records and tokens draw ids from one counter starting at
 * 1000, so the two seeded commodities are C1000 and C1001. Balances start at 100.0 per user until
 * a save deducts from them. Success data is encrypted with EncryptUtils under AES_KEY_ENV into the
 * envelope's data field, which is left out when the data is null. A Refusal instead returns its
 * own code and message with no data. /upload paths keep PUT bodies by path and return them on GET.
 */
package standin;

import com.galravex.lib.util.EncryptUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the trading exchange, the game market server under ApiUrls' base URL (a test sets
 * ApiUrls.exchangeBaseUrl to {@link StandInServer#url()} before the first trading request): its
 * exchange (/exchange/...: commodities, shelf, orders, balance, consignment, event tracking),
 * extract (/extract/...) and user (/user/...: SMS, app params, the sh.sh.sh.jw.request logins)
 * paths, which CustomUrlRequest reaches by naming them, its pay paths (every path under /pay: the
 * pay data of an order), and an object store (/upload/...) that the pre-signed upload URLs point at.
 *
 * <p>A plain market held in memory: two seed commodities of another seller, what the caller
 * publishes, orders (they stay unpaid), balances, extract records. sdkLogin takes the token of an
 * SDK login that the sign-in stand-in issued and hands out a trading token for that account; the
 * caller is the account its X-token names, "guest" without one (an unknown one is refused). SMS
 * codes are new ones, kept for the phone as the sign-in stand-in keeps them (GET /sms/{mobile}).
 * Answers follow the request; a success carries its data encoded as
 * ResponseDecoder decodes it (AES under the lib's env key, Base64), a refusal its own code and
 * message. targetCommodity of a commodity the caller does not own answers without data.
 */
final class TradingExchange {

    private final StandInServer server;
    private final SignInServer signIn;
    private final Map<String, String> players = new HashMap<>();
    private final Map<String, JSONObject> commodities = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> records = new LinkedHashMap<>();
    private final Map<String, Double> balances = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private int nextId = 1000;

    private TradingExchange(StandInServer server, SignInServer signIn) {
        this.server = server;
        this.signIn = signIn;
        publish("seller-1", "coin", "10000 金币", 6.0);
        publish("seller-1", "role", "战士 Lv.60", 88.0);
    }

    static void register(StandInServer server, SignInServer signIn) {
        TradingExchange exchange = new TradingExchange(server, signIn);
        for (String path : new String[]{"/exchange/{zone}/api/exchange/v1/{name}", "/exchange/pb/api/exchange/v1/game/{name}",
                "/exchange/pb/api/h5sdk/exchange/v1/{name}", "/exchange/pb/api/eventTracking/v1/{name}",
                "/extract/pt/api/extractApply/v1/{name}", "/user/{zone}/api/user/{version}/{name}"}) {
            server.handle(path, exchange::answer);
        }
        server.handle("/pay/**", exchange::answer);
        server.handle("/upload/{dir}/{file}", exchange::object);
    }

    /** Thrown for a refusal: its code and message go back as the envelope. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private synchronized StandInServer.Answer answer(StandInServer.Call call) {
        String name = call.path.startsWith("/pay/") ? "pay" : call.path.substring(call.path.lastIndexOf('/') + 1);
        String user = call.header("X-token") == null ? "guest" : players.get(call.header("X-token"));
        try {
            if (user == null && !name.endsWith("Login")) throw new Refusal(4011, "登录已失效，请重新登录");
            return ok(answer(name, user, call));
        } catch (Refusal refusal) {
            return StandInServer.Answer.json(refusal.code, refusal.getMessage(), null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private Object answer(String name, String user, StandInServer.Call call) throws JSONException {
        switch (name) {
            case "commodityList":
                return page(list(null, "onShelf"));
            case "myCommodity":
                return page(list(user, null));
            case "commodityInfo":
                return commodity(call);
            case "targetCommodity": {
                JSONObject commodity = commodities.get(call.param("commodityId"));
                return commodity != null && user.equals(commodity.getString("sellerId")) ? commodity : null;
            }
            case "gameCommodityCount":
                return new JSONObject().put("count", list(null, "onShelf").size());
            case "marqueeList":
            case "faqList":
            case "userFeedbackTypeList":
                return new JSONArray();
            case "serverPage":
                return page(List.of(new JSONObject().put("serverId", "s1").put("serverName", "一区")));
            case "roleInfo":
                return new JSONObject().put("roleId", call.param("roleId")).put("roleName", call.param("roleName"));
            case "coinType":
                return new JSONArray().put(new JSONObject().put("coinType", "gold").put("name", "金币"));
            case "sellConfig":
                return new JSONObject().put("feeRate", 0.05).put("minPrice", 1);
            case "onShelfLimit":
                return new JSONObject().put("days", 7);
            case "publishCoin":
                return new JSONObject().put("commodityId", publish(user, "coin", call.param("amount") + " " + call.param("coinType"), price(call)));
            case "publishAccount":
                publish(user, "role", call.param("roleName"), price(call));
                return true;
            case "onShelf":
            case "downShelf":
                own(user, call).put("status", name.equals("onShelf") ? "onShelf" : "offShelf");
                return true;
            case "modifyPrice":
                own(user, call).put("price", price(call));
                return true;
            case "delCommodity":
            case "takeBack":
            case "takeBackRole":
                commodities.remove(own(user, call).getString("commodityId"));
                return true;
            case "getTradeId":
                return "T" + nextId++;
            case "orderPlace": {
                JSONObject commodity = commodity(call);
                String orderId = "O" + nextId++;
                orders.put(orderId, new JSONObject().put("orderId", orderId).put("buyerId", user)
                        .put("commodityId", commodity.getString("commodityId")).put("price", commodity.getDouble("price")).put("status", "unpaid"));
                return orders.get(orderId);
            }
            case "pay":
            case "orderStatus":
            case "cancelOrder": {
                JSONObject order = orders.get(call.param("orderId"));
                if (order == null || !user.equals(order.getString("buyerId"))) throw new Refusal(4004, "订单不存在");
                if (name.equals("pay")) {
                    String orderId = order.getString("orderId");
                    return new JSONObject().put("orderId", orderId).put("amount", order.getDouble("price"))
                            .put("payUrl", server.url(call.host) + "/pay/cashier?orderId=" + orderId);
                }
                return name.equals("cancelOrder") ? order.put("status", "cancelled") : order;
            }
            case "getFinishBuyOrderList":
                return page(new ArrayList<>());
            case "checkUser":
                return new JSONObject().put("userId", user).put("appId", call.header("x-Appid"));
            case "userBalance":
                return new JSONObject().put("balance", balance(user));
            case "generatePreSignedUrl": {
                String file = call.param("fileName") == null ? "file" + nextId++ : call.param("fileName");
                return server.url(call.host) + "/upload/trade/" + file + "?signature=" + nextId++;
            }
            case "save": {
                double amount = call.param("amount") == null ? 0 : Double.parseDouble(call.param("amount"));
                if (amount <= 0) throw new Refusal(4001, "金额不合法");
                if (amount > balance(user)) throw new Refusal(4005, "余额不足");
                balances.put(user, balance(user) - amount);
                String recordId = "E" + nextId++;
                records.put(recordId, new JSONObject().put("recordId", recordId).put("userId", user).put("amount", amount).put("status", "applied"));
                return records.get(recordId);
            }
            case "page":
                return page(new ArrayList<>(records.values()));
            case "detail":
            case "cancel": {
                JSONObject record = records.get(call.param("recordId"));
                if (record == null) throw new Refusal(4004, "记录不存在");
                return name.equals("cancel") ? record.put("status", "cancelled") : record;
            }
            case "config":
                return new JSONObject().put("minAmount", 10).put("feeRate", 0.01);
            case "userInfo":
                return new JSONObject().put("userId", user).put("phone", "");
            case "redPoint":
                return new JSONObject().put("show", false);
            case "appParam":
                return new JSONObject().put("landscape", false).put("openBrokerExchange", 0);
            case "sdkLogin":
            case "phoneLogin":
            case "gameTokenLogin": {
                String token = "user-" + nextId++;
                String account = name.equals("sdkLogin") ? signIn.username(call.param("token")) : token;
                if (account == null) throw new Refusal(4010, "SDK登录校验失败");
                players.put(token, account);
                return new JSONObject().put("token", token);
            }
            case "checkBindPhone":
            case "checkAuthentication":
            case "isGrayEnv":
            case "checkConsignmentSwitch":
                return false;
            case "sendSms":
                if (call.param("phone") == null) throw new Refusal(4001, "手机号不合法");
                signIn.sendSms(call.param("phone"));
                return true;
            case "verifyCode":
                if (!signIn.checkSms(call.param("phone"), call.param("code"))) throw new Refusal(4002, "验证码错误");
                return true;
            default:
                // closeConsignmentSwitch, itemConfirm, itemReject, doTrack, bindPhone, identification,
                // feedback, loginOut
                return true;
        }
    }

    /** The object store: a PUT keeps the file, a GET gives it back. */
    private synchronized StandInServer.Answer object(StandInServer.Call call) {
        if (call.method.equals("PUT")) {
            objects.put(call.path, call.body);
            return new StandInServer.Answer(200, "text/plain", "");
        }
        byte[] file = objects.get(call.path);
        return file == null ? StandInServer.Answer.text(404, "no such object")
                : new StandInServer.Answer(200, "application/octet-stream", file);
    }

    private String publish(String seller, String type, String title, double price) {
        String id = "C" + nextId++;
        try {
            commodities.put(id, new JSONObject().put("commodityId", id).put("sellerId", seller).put("type", type)
                    .put("title", title).put("price", price).put("status", "onShelf"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return id;
    }

    private List<JSONObject> list(String seller, String status) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject commodity : commodities.values()) {
            if ((seller == null || seller.equals(commodity.getString("sellerId")))
                    && (status == null || status.equals(commodity.getString("status")))) {
                list.add(commodity);
            }
        }
        return list;
    }

    private JSONObject commodity(StandInServer.Call call) {
        JSONObject commodity = commodities.get(call.param("commodityId"));
        if (commodity == null) throw new Refusal(4004, "商品不存在");
        return commodity;
    }

    private JSONObject own(String user, StandInServer.Call call) throws JSONException {
        JSONObject commodity = commodity(call);
        if (!user.equals(commodity.getString("sellerId"))) throw new Refusal(4003, "无权操作该商品");
        return commodity;
    }

    private static double price(StandInServer.Call call) {
        double price = call.param("price") == null ? 0 : Double.parseDouble(call.param("price"));
        if (price <= 0) throw new Refusal(4001, "价格不合法");
        return price;
    }

    private double balance(String user) {
        return balances.getOrDefault(user, 100.0);
    }

    private static JSONObject page(List<JSONObject> list) throws JSONException {
        return new JSONObject().put("list", new JSONArray(list)).put("total", list.size());
    }

    /** The envelope; its data, when there is some, encoded as ResponseDecoder decodes it. */
    private static StandInServer.Answer ok(Object data) throws JSONException {
        JSONObject json = new JSONObject().put("code", 200).put("msg", "success");
        if (data != null) {
            json.put("data", EncryptUtils.encryptForAES(EncryptUtils.AES_KEY_ENV, String.valueOf(data)));
        }
        return new StandInServer.Answer(200, "application/json; charset=utf-8", json.toString());
    }
}
