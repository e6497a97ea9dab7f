package standin;

import com.galravex.lib.util.EncryptUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the log services the SDK reports to and for the SDK server's STS and upload-policy
 * endpoints that hand out their credentials:
 * <ul>
 *   <li>POST /api/v1/app/stsToken (appraisal host): temporary credentials for the app's platform
 *   (registry key "platform": "aliyun", the default, or "tencent") and module ("apm"), valid for
 *   {@link #TTL_MILLIS}; data is encrypted with the SDK's own EncryptUtils and key holder.</li>
 *   <li>POST /api/v1/app/upolicy: a crash-file form-upload policy signed with those credentials.</li>
 *   <li>Aliyun SLS PutLogs, POST /logstores/{store}/shards/lb: checks Content-MD5, the
 *   "LOG accessKeyId:signature" HMAC-SHA1 and x-acs-security-token, decodes the protobuf LogGroup.</li>
 *   <li>Tencent CLS, POST /structuredlog?topic_id=: checks the q-signature and X-Cls-Token, decodes
 *   the protobuf LogGroupList.</li>
 *   <li>OSS / COS PostObject form upload (POST /galravex-crash/): checks the policy's signature
 *   fields and keeps the file under its key.</li>
 * </ul>
 * Wrong or expired credentials get 401. The host names handed out carry the real services' domains
 * under .localhost (so the SDK's APM blacklist skips its own log traffic, as it does against the
 * real services); the build's hosts file maps them here. What arrives is kept until the next server
 * start: {@link #logs(String)}, {@link #files()}.
 */
public final class LogServiceStandIn {

    public static final long TTL_MILLIS = 15 * 60 * 1000L;
    static final String ALIYUN_PROJECT = "galravex";
    static final String ALIYUN_ENDPOINT = "log.aliyuncs.com.localhost";
    static final String TENCENT_ENDPOINT = "cls.tencentcs.com.localhost";
    static final String OSS_HOST = "oss.aliyuncs.com.localhost";
    static final String COS_HOST = "cos.myqcloud.com.localhost";
    private static final String BUCKET_PATH = "/galravex-crash/";

    private static final class Credential {
        final String appId;
        final String id = "STS." + UUID.randomUUID().toString().replace("-", "");
        final String secret = UUID.randomUUID().toString().replace("-", "");
        final String token = UUID.randomUUID().toString();
        volatile long expiresAt = System.currentTimeMillis() + TTL_MILLIS;

        Credential(String appId) {
            this.appId = appId;
        }

        boolean valid() {
            return System.currentTimeMillis() < expiresAt;
        }
    }

    private static final Map<String, Credential> credentials = new ConcurrentHashMap<>();
    private static final Map<String, String> policies = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, String>>> logs = new ConcurrentHashMap<>();
    private static final Map<String, String> files = new ConcurrentHashMap<>();

    private LogServiceStandIn() {
    }

    /** The logs received for an Aliyun log store or a Tencent topic id, oldest first. */
    public static List<Map<String, String>> logs(String storeOrTopic) {
        List<Map<String, String>> list = logs.get(storeOrTopic);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Uploaded files: object key → content. */
    public static Map<String, String> files() {
        return new LinkedHashMap<>(files);
    }

    /** Lets every credential issued so far run out, as if its time had passed. */
    public static void expireCredentials() {
        for (Credential credential : credentials.values()) {
            credential.expiresAt = 0;
        }
    }

    static void register(StandInServer server) {
        credentials.clear();
        policies.clear();
        logs.clear();
        files.clear();
        server.handle("/api/v1/app/stsToken", call -> json(() -> stsToken(server, call)));
        server.handle("/api/v1/app/upolicy", call -> json(() -> uploadPolicy(server, call)));
        server.handle("/logstores/{store}/shards/lb", LogServiceStandIn::putLogs);
        server.handle("/structuredlog", LogServiceStandIn::structuredLog);
        server.handle(BUCKET_PATH, LogServiceStandIn::postObject);
    }

    private interface JsonAnswer {
        StandInServer.Answer answer() throws JSONException;
    }

    private static StandInServer.Answer json(JsonAnswer answer) {
        try {
            return answer.answer();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String platform(StandInServer server, String appId) {
        Object platform = server.app(appId).get("platform");
        return platform == null ? "aliyun" : platform.toString();
    }

    private static StandInServer.Answer stsToken(StandInServer server, StandInServer.Call call) throws JSONException {
        if (server.app(call.appId()) == null) {
            return StandInServer.Answer.json(403, "unknown app id: " + call.appId(), null);
        }
        String module = call.param("module");
        if (!"apm".equals(module)) {
            return StandInServer.Answer.json(400, "unknown module: " + module, null);
        }
        Credential credential = new Credential(call.appId());
        credentials.put(credential.id, credential);
        String platform = platform(server, call.appId());
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject token = new JSONObject().put("platform", platform)
                .put("expiration", iso.format(new Date(credential.expiresAt)));
        if ("tencent".equals(platform)) {
            token.put("endpoint", TENCENT_ENDPOINT + ":" + server.port()).put("logStore", module + "-topic")
                    .put("credentials", new JSONObject().put("tmpSecretId", credential.id)
                            .put("tmpSecretKey", credential.secret).put("token", credential.token));
        } else {
            token.put("accessKeyId", credential.id).put("accessKeySecret", credential.secret)
                    .put("securityToken", credential.token).put("project", ALIYUN_PROJECT)
                    .put("endpoint", ALIYUN_ENDPOINT + ":" + server.port()).put("logStore", module + "_log");
        }
        return StandInServer.Answer.json(200, "success",
                EncryptUtils.encryptForAES(EncryptUtils.AES_KEY_STS_TOKEN, token.toString()));
    }

    private static Credential latest(String appId) {
        Credential latest = null;
        for (Credential credential : credentials.values()) {
            if (credential.appId.equals(appId) && credential.valid()
                    && (latest == null || credential.expiresAt > latest.expiresAt)) {
                latest = credential;
            }
        }
        return latest;
    }

    private static StandInServer.Answer uploadPolicy(StandInServer server, StandInServer.Call call) throws JSONException {
        Credential credential = latest(call.appId());
        if (credential == null) {
            return StandInServer.Answer.json(401, "no valid credentials", null);
        }
        boolean tencent = "tencent".equals(platform(server, call.appId()));
        if (tencent && !credential.id.equals(call.param("tmp_secretid"))) {
            return StandInServer.Answer.json(401, "wrong temporary secret id", null);
        }
        String prefix = "crash/" + call.appId() + "/";
        String policy = base64(new JSONObject()
                .put("expiration", credential.expiresAt)
                .put("conditions", new JSONArray().put(new JSONArray().put("starts-with").put("$key").put(prefix)))
                .toString().getBytes(StandardCharsets.UTF_8));
        policies.put(policy, credential.id);
        JSONObject data = new JSONObject().put("policy", policy).put("key", prefix + "${filename}")
                .put("endpoint", "https://" + (tencent ? COS_HOST : OSS_HOST) + ":" + server.port() + BUCKET_PATH);
        if (tencent) {
            String keyTime = keyTime();
            data.put("qSignAlgorithm", "sha1").put("qAk", credential.id).put("qKeyTime", keyTime)
                    .put("qSignature", cosSignature(credential, keyTime, policy));
        } else {
            data.put("ossAccessKeyId", credential.id)
                    .put("signature", base64(hmac(credential.secret, policy)));
        }
        return StandInServer.Answer.json(200, "success", data);
    }

    private static String keyTime() {
        long now = System.currentTimeMillis() / 1000;
        return now + ";" + (now + TTL_MILLIS / 1000);
    }

    private static String cosSignature(Credential credential, String keyTime, String policy) {
        String stringToSign = hex(digest("SHA-1", Base64.getDecoder().decode(policy)));
        return hex(hmac(hex(hmac(credential.secret, keyTime)), stringToSign));
    }

    private static StandInServer.Answer unauthorized(String why) {
        return new StandInServer.Answer(401, "application/json; charset=utf-8",
                "{\"errorCode\":\"Unauthorized\",\"errorMessage\":\"" + why + "\"}");
    }

    private static StandInServer.Answer putLogs(StandInServer.Call call) {
        String authorization = String.valueOf(call.header("Authorization"));
        if (!authorization.startsWith("LOG ") || !authorization.contains(":")) {
            return unauthorized("no LOG authorization");
        }
        Credential credential = credentials.get(authorization.substring(4, authorization.lastIndexOf(':')));
        if (credential == null || !credential.valid()) {
            return unauthorized("unknown or expired access key");
        }
        if (!credential.token.equals(call.header("x-acs-security-token"))) {
            return unauthorized("wrong security token");
        }
        String md5 = hex(digest("MD5", call.body)).toUpperCase(Locale.US);
        if (!md5.equals(call.header("Content-MD5"))) {
            return StandInServer.Answer.text(400, "Content-MD5 does not match the body");
        }
        StringBuilder canonical = new StringBuilder("POST\n").append(md5).append('\n')
                .append(call.header("Content-Type")).append('\n').append(call.header("Date")).append('\n');
        for (String name : new String[]{"x-acs-security-token", "x-log-apiversion", "x-log-bodyrawsize", "x-log-signaturemethod"}) {
            if (call.header(name) != null) {
                canonical.append(name).append(':').append(call.header(name)).append('\n');
            }
        }
        canonical.append(call.path);
        String expected = base64(hmac(credential.secret, canonical.toString()));
        if (!authorization.endsWith(":" + expected)) {
            return unauthorized("signature does not match");
        }
        keep(call.path.split("/")[2], decodeLogGroup(call.body));
        return StandInServer.Answer.text(200, "");
    }

    private static StandInServer.Answer structuredLog(StandInServer.Call call) {
        Map<String, String> auth = new LinkedHashMap<>();
        for (String pair : String.valueOf(call.header("Authorization")).split("&")) {
            int eq = pair.indexOf('=');
            auth.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        Credential credential = credentials.get(String.valueOf(auth.get("q-ak")));
        if (credential == null || !credential.valid()) {
            return unauthorized("unknown or expired secret id");
        }
        if (!credential.token.equals(call.header("X-Cls-Token"))) {
            return unauthorized("wrong token");
        }
        String keyTime = String.valueOf(auth.get("q-key-time"));
        String httpString = "post\n" + call.path + "\n" + encoded(call, String.valueOf(auth.get("q-url-param-list")), true)
                + "\n" + encoded(call, String.valueOf(auth.get("q-header-list")), false) + "\n";
        String stringToSign = "sha1\n" + keyTime + "\n" + hex(digest("SHA-1", httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
        if (!hex(hmac(hex(hmac(credential.secret, keyTime)), stringToSign)).equals(auth.get("q-signature"))) {
            return unauthorized("signature does not match");
        }
        for (byte[] group : fields(call.body, 1)) {
            keep(call.param("topic_id"), decodeLogGroup(group));
        }
        return StandInServer.Answer.text(200, "");
    }

    /** "name=value&..." of the listed query params or headers, names lower-case, values encoded. */
    private static String encoded(StandInServer.Call call, String list, boolean query) {
        Map<String, String> sorted = new TreeMap<>();
        for (String name : list.split(";")) {
            if (!name.isEmpty()) {
                String value = query ? call.param(name) : call.header(name);
                sorted.put(name.toLowerCase(Locale.US), encode(String.valueOf(value)));
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            builder.append(builder.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static StandInServer.Answer postObject(StandInServer.Call call) {
        Map<String, String> form = new LinkedHashMap<>();
        String fileName = null;
        String type = String.valueOf(call.header("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
            form.put(name, part.substring(split + 4, part.length() - 2));
            if (head.contains("filename=")) {
                fileName = name;
            }
        }
        String credentialId = policies.get(String.valueOf(form.get("policy")));
        Credential credential = credentialId == null ? null : credentials.get(credentialId);
        if (credential == null || !credential.valid() || fileName == null) {
            return unauthorized("unknown policy or expired credentials");
        }
        boolean signed = form.containsKey("OSSAccessKeyId")
                ? credential.id.equals(form.get("OSSAccessKeyId")) && base64(hmac(credential.secret, form.get("policy"))).equals(form.get("Signature"))
                : credential.token.equals(form.get("x-cos-security-token")) && credential.id.equals(form.get("q-ak"))
                && cosSignature(credential, String.valueOf(form.get("q-key-time")), form.get("policy")).equals(form.get("q-signature"));
        if (!signed) {
            return unauthorized("form signature does not match");
        }
        files.put(form.get("key"), new String(form.get(fileName).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        return StandInServer.Answer.text(204, "");
    }

    private static void keep(String store, List<Map<String, String>> received) {
        logs.computeIfAbsent(store, key -> new CopyOnWriteArrayList<>()).addAll(received);
    }

    /** LogGroup: field 1 Log { field 2 Content { 1 key, 2 value } }. */
    private static List<Map<String, String>> decodeLogGroup(byte[] group) {
        List<Map<String, String>> list = new ArrayList<>();
        for (byte[] log : fields(group, 1)) {
            Map<String, String> contents = new LinkedHashMap<>();
            for (byte[] content : fields(log, 2)) {
                contents.put(new String(fields(content, 1).get(0), StandardCharsets.UTF_8),
                        new String(fields(content, 2).get(0), StandardCharsets.UTF_8));
            }
            list.add(contents);
        }
        return list;
    }

    /** The length-delimited values of one field of a protobuf message; other fields are skipped. */
    private static List<byte[]> fields(byte[] message, int wanted) {
        List<byte[]> values = new ArrayList<>();
        int[] at = {0};
        while (at[0] < message.length) {
            long tag = varint(message, at);
            int wire = (int) (tag & 7);
            if (wire == 0) {
                varint(message, at);
            } else if (wire == 1 || wire == 5) {
                at[0] += wire == 1 ? 8 : 4;
            } else if (wire == 2) {
                int length = (int) varint(message, at);
                if (tag >>> 3 == wanted) {
                    byte[] value = new byte[length];
                    System.arraycopy(message, at[0], value, 0, length);
                    values.add(value);
                }
                at[0] += length;
            } else {
                throw new IllegalArgumentException("wire type " + wire);
            }
        }
        return values;
    }

    private static long varint(byte[] bytes, int[] at) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = bytes[at[0]++];
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    private static byte[] hmac(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b));
        }
        return builder.toString();
    }
}
