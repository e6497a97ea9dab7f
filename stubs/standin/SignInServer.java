/*
 * All state lives in this instance's maps. Tokens are never removed here, not even by logOff, so a
 * token stays valid until the server stops. One-click accounts sit in the accounts map keyed by
 * phone number. Password accounts sit in the names map. byMobile searches only the names map, so
 * sendSmsCode and checkSmsCode never find a one-click account, even when both have the same phone
 * number.
 */
package standin;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the SDK's sign-in server (baseURL host, /api/user/*), a plain stand-in with its
 * accounts in memory:
 * <ul>
 * <li>yidunInit: the one-click switch (the app's registry entry "one_click" = 1) and a businessId
 * it issues;</li>
 * <li>yidunLogin: token plus accessToken from the Yidun stand-in, whose access code must name an
 * issued businessId; the carrier's number (the entry's "mobile", else 13800000000) finds or makes
 * the account; an account in log-off answers user_cancel=1 without a token unless is_cancel=1;</li>
 * <li>updateGameId, realNameDesc, and idCardBind (X-Token header; a name and an 18-character id
 * whose birth date gives ageStatus 2 for adults, 1 for minors);</li>
 * <li>the account screens' paths: login (account and password; the app's registry entry
 * "accounts" maps each account it already has to {password, mobile}, real-name verified),
 * tokenLogin (X-Token header), forgetPassword (20001 unknown account, 20031 no bound phone),
 * sendSmsCode (a 6-digit code to a bound phone), checkSmsCode (a one-time tmpToken),
 * setNewPassword, logOff (X-Token; the account goes into log-off); and GET /sms/{mobile}, the
 * phone's side: the last code sent to it.</li>
 * </ul>
 * Unknown app ids get code 403, a missing or unknown X-Token code 40001.
 */
final class SignInServer {

    /** One account. ageStatus 0 = not verified; cancel = in log-off. */
    static final class Account {
        final String uid;
        final String username;
        String mobile = "";
        int ageStatus;
        boolean cancel;
        String gameId = "";
        boolean fresh = true;
        String password;

        Account(String uid, String username) {
            this.uid = uid;
            this.username = username;
        }
    }

    private final StandInServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Set<String> businessIds = ConcurrentHashMap.newKeySet();
    private final Map<String, Account> names = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Account> tmpTokens = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);

    private SignInServer(StandInServer server) {
        this.server = server;
    }

    static SignInServer register(StandInServer server) {
        SignInServer s = new SignInServer(server);
        server.handle("/api/user/yidunInit", s::yidunInit);
        server.handle("/api/user/yidunLogin", s::yidunLogin);
        server.handle("/api/user/updateGameId", s::updateGameId);
        server.handle("/api/user/realNameDesc", call -> s.known(call) ? ok(desc()) : unknownApp(call));
        server.handle("/api/user/idCardBind", s::idCardBind);
        server.handle("/api/user/login", s::passwordLogin);
        server.handle("/api/user/tokenLogin", s::tokenLogin);
        server.handle("/api/user/forgetPassword", s::forgetPassword);
        server.handle("/api/user/sendSmsCode", s::sendSmsCode);
        server.handle("/api/user/checkSmsCode", s::checkSmsCode);
        server.handle("/api/user/setNewPassword", s::setNewPassword);
        server.handle("/api/user/logOff", s::logOff);
        server.handle("/sms/{mobile}", call -> {
            String code = s.smsCodes.get(call.path.substring("/sms/".length()));
            return code == null ? StandInServer.Answer.text(404, "no SMS") : StandInServer.Answer.text(200, code);
        });
        return s;
    }

    /** The name of the account a token this server issued stands for; null for any other token. */
    String username(String token) {
        Account account = token == null ? null : tokens.get(token);
        return account == null ? null : account.username;
    }

    /** Sends a new 6-digit code to the phone: the one GET /sms/{mobile} reads back. */
    void sendSms(String mobile) {
        // No message goes out to any phone: the code is only stored under the number, replacing
        // any earlier one, for GET /sms/{mobile} and checkSms to read.
        smsCodes.put(mobile, String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
    }

    /** Whether the code is the last one sent to the phone; a right code is used up. */
    boolean checkSms(String mobile, String code) {
        return code != null && smsCodes.remove(String.valueOf(mobile), code);
    }

    private StandInServer.Answer yidunInit(StandInServer.Call call) {
        if (!known(call)) {
            return unknownApp(call);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        boolean on = "1".equals(String.valueOf(server.app(call.appId()).get("one_click")));
        String businessId = on ? "yd-" + UUID.randomUUID() : "";
        if (on) {
            businessIds.add(businessId);
        }
        data.put("switch", on ? 1 : 0);
        data.put("businessId", businessId);
        data.put("firstShow", on ? 1 : 0);
        return ok(data);
    }

    private StandInServer.Answer yidunLogin(StandInServer.Call call) {
        if (!known(call)) {
            return unknownApp(call);
        }
        String access = call.param("accessToken");
        String[] parts = access == null ? new String[0] : access.split(":");
        // No carrier check is made. The accessToken only has to split into exactly three
        // colon-separated parts, and its middle part must be a businessId that yidunInit issued in
        // this run.
        if (call.param("token") == null || parts.length != 3 || !businessIds.contains(parts[1])) {
            return StandInServer.Answer.json(40002, "一键登录校验失败", null);
        }
        Object number = server.app(call.appId()).get("mobile");
        String mobile = number == null ? "13800000000" : number.toString();
        Account account = accounts.computeIfAbsent(mobile, m -> {
            Account a = new Account(String.valueOf(nextUid.getAndIncrement()), "yd" + m);
            a.mobile = m;
            return a;
        });
        if (account.cancel && !"1".equals(call.param("is_cancel"))) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_cancel", 1);
            return StandInServer.Answer.json(200, "该账号正在注销中，撤销注销后可继续登录", data);
        }
        account.cancel = false;
        account.gameId = String.valueOf(call.param("game_id"));
        return ok(login(account));
    }

    private StandInServer.Answer updateGameId(StandInServer.Call call) {
        Account account = byToken(call);
        if (account == null || !account.uid.equals(call.param("user_id"))) {
            return known(call) ? tokenRefused() : unknownApp(call);
        }
        account.gameId = call.param("game_id");
        return ok(null);
    }

    private StandInServer.Answer idCardBind(StandInServer.Call call) {
        Account account = byToken(call);
        if (account == null) {
            return known(call) ? tokenRefused() : unknownApp(call);
        }
        String name = call.param("name");
        String id = call.param("idcard");
        // Only the pattern is checked: neither the check character of an 18-digit id nor any
        // identity record is verified, unlike real-name verification. A date that does not exist,
        // such as month 13, makes LocalDate.of throw.
        if (name == null || name.isEmpty() || id == null || !id.matches("\\d{17}[\\dXx]")) {
            return StandInServer.Answer.json(40003, "姓名或身份证号有误", null);
        }
        LocalDate birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)),
                Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
        account.ageStatus = birth.plusYears(18).isAfter(LocalDate.now()) ? 1 : 2;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ageStatus", account.ageStatus);
        return ok(data);
    }

    private StandInServer.Answer passwordLogin(StandInServer.Call call) {
        if (!known(call)) {
            return unknownApp(call);
        }
        Account account = named(call, call.param("account"));
        if (account == null) {
            return StandInServer.Answer.json(20001, "用户不存在", null);
        }
        if (account.password == null || !account.password.equals(call.param("password"))) {
            return StandInServer.Answer.json(20002, "账号或密码错误", null);
        }
        account.gameId = String.valueOf(call.param("game_id"));
        return ok(login(account));
    }

    private StandInServer.Answer tokenLogin(StandInServer.Call call) {
        Account account = byToken(call);
        if (account == null) {
            return known(call) ? tokenRefused() : unknownApp(call);
        }
        return ok(login(account));
    }

    private StandInServer.Answer forgetPassword(StandInServer.Call call) {
        if (!known(call)) {
            return unknownApp(call);
        }
        Account account = named(call, call.param("account"));
        if (account == null) {
            return StandInServer.Answer.json(20001, "用户不存在", null);
        }
        if (account.mobile.isEmpty()) {
            return StandInServer.Answer.json(20031, "当前账户未绑定手机号", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", account.uid);
        data.put("username", account.username);
        data.put("mobile", account.mobile);
        return ok(data);
    }

    private StandInServer.Answer sendSmsCode(StandInServer.Call call) {
        String mobile = call.param("mobile");
        if (!known(call) || byMobile(mobile) == null) {
            return known(call) ? StandInServer.Answer.json(20001, "用户不存在", null) : unknownApp(call);
        }
        sendSms(mobile);
        return ok(null);
    }

    private StandInServer.Answer checkSmsCode(StandInServer.Call call) {
        if (!known(call)) {
            return unknownApp(call);
        }
        String mobile = call.param("mobile");
        if (!checkSms(mobile, call.param("code"))) {
            return StandInServer.Answer.json(20004, "验证码错误", null);
        }
        String tmpToken = UUID.randomUUID().toString();
        tmpTokens.put(tmpToken, byMobile(mobile));
        return ok(Map.of("tmpToken", tmpToken));
    }

    private StandInServer.Answer setNewPassword(StandInServer.Call call) {
        if (!known(call)) {
            return unknownApp(call);
        }
        Account account = tmpTokens.remove(String.valueOf(call.param("tmpToken")));
        String password = call.param("password");
        if (account == null || password == null || password.isEmpty()) {
            return StandInServer.Answer.json(20005, "验证已失效，请重新获取验证码", null);
        }
        account.password = password;
        return ok(null);
    }

    private StandInServer.Answer logOff(StandInServer.Call call) {
        Account account = byToken(call);
        if (account == null) {
            return known(call) ? tokenRefused() : unknownApp(call);
        }
        account.cancel = true;
        return StandInServer.Answer.json(200, "注销申请已提交，7天内重新登录可撤销注销", null);
    }

    /** The account of that name; the app's "accounts" entry makes the ones it lists on first use. */
    @SuppressWarnings("unchecked")
    private Account named(StandInServer.Call call, String name) {
        Object seeded = server.app(call.appId()).get("accounts");
        if (name != null && seeded instanceof Map && ((Map<String, ?>) seeded).get(name) instanceof Map) {
            Map<String, ?> entry = (Map<String, ?>) ((Map<String, ?>) seeded).get(name);
            names.computeIfAbsent(name, n -> {
                Account a = new Account(String.valueOf(nextUid.getAndIncrement()), n);
                a.password = String.valueOf(entry.get("password"));
                a.mobile = entry.get("mobile") == null ? "" : entry.get("mobile").toString();
                a.ageStatus = 2;
                a.fresh = false;
                return a;
            });
        }
        return name == null ? null : names.get(name);
    }

    private Account byMobile(String mobile) {
        for (Account a : names.values()) {
            if (!a.mobile.isEmpty() && a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    /** Issues a token for the account and answers in the shape LoginBean reads. */
    private Map<String, Object> login(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", account.uid);
        data.put("username", account.username);
        data.put("token", token);
        data.put("isReigster", account.fresh ? 1 : 0);
        data.put("is_first_login", account.fresh);
        data.put("user_cancel", account.cancel ? 1 : 0);
        data.put("bind_phone", 1);
        data.put("mobile", account.mobile);
        data.put("ageStatus", account.ageStatus);
        account.fresh = false;
        return data;
    }

    private Account byToken(StandInServer.Call call) {
        String token = call.header("X-Token");
        return known(call) && token != null ? tokens.get(token) : null;
    }

    private boolean known(StandInServer.Call call) {
        return server.app(call.appId()) != null;
    }

    private static Map<String, Object> desc() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("str", "根据国家规定，游戏用户需使用有效身份证件进行实名认证");
        return data;
    }

    private static StandInServer.Answer ok(Object data) {
        return StandInServer.Answer.json(200, "success", data);
    }

    private static StandInServer.Answer tokenRefused() {
        return StandInServer.Answer.json(40001, "登录已失效，请重新登录", null);
    }

    private static StandInServer.Answer unknownApp(StandInServer.Call call) {
        return StandInServer.Answer.json(403, "unknown app id: " + call.appId(), null);
    }
}
