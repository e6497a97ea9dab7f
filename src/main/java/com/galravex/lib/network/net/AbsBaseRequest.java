package com.galravex.lib.network.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.bean.InitParameter;
import com.galravex.lib.bean.StatisticsParameter;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.net.domain.DomainConfig;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;
import com.galravex.lib.util.log.GMLogUtils;
import com.mitenia.FormBody;
import com.mitenia.JsonBody;
import com.mitenia.MultipartBody;
import com.mitenia.Request;
import com.mitenia.RequestBody;
import com.mitenia.Response;
import com.mitenia.json.JsonConverter;
import com.mitenia.json.TypeReference;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base class for the SDK's requests. Subclasses supply the base URL and path; the send methods
 * add the headers and params, go out through HttpRequestHelper's client and route the result to
 * CallBack.
 */
public abstract class AbsBaseRequest {

    private static final String TAG = "SDKConfigure";

    /**
     * StatisticInterceptor reads the app id from this header to find the app's domain config.
     */
    public static final String HEADER_APP_ID = "x-996sdk-appid";

    /** 数据异常 */
    private static final int DEFEAT_CODE_DATA_ERROR = -2;
    /** 请求异常 */
    private static final int DEFEAT_CODE_REQUEST_ERROR = -1;

    private static final String PROTOBUF = "application/x-protobuf";

    private final String appId;

    /**
     * The app's DomainConfig from GMSDKUtil, never null. It is the object GMSDKUtil hands out, so
     * a host that changed its fields is heard here.
     */
    protected DomainConfig currentDomainConfig;

    /**
     * Null until the app's statistics parameters are known (STS token).
     */
    protected StatisticsParameter statisticsParameter;

    private CallBack mCallBack;

    public abstract String setBaseUrl();

    public abstract String setUrl();

    /**
     * Appended after the path, for example a query string.
     */
    public String appendUrl() {
        return "";
    }

    /** 添加请求头信息 */
    public Map<String, String> addRequestHeaders() {
        return null;
    }

    /**
     * A request of the main app.
     */
    public AbsBaseRequest() {
        this(SDKConstant.INSTANCE.getMAIN_APP_ID());
    }

    /**
     * A null or blank app id is the main app's, as the statistics requests made without one are.
     */
    public AbsBaseRequest(String appId) {
        this.appId = TextUtils.isEmpty(appId) ? SDKConstant.INSTANCE.getMAIN_APP_ID() : appId;
        this.currentDomainConfig = GMSDKUtil.INSTANCE.getDomainConfig(this.appId);
        this.statisticsParameter = GMSDKUtil.INSTANCE.getStatisticParameter(this.appId);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void sendGetRequest() {
        send(newRequestBuilder().get());
    }

    /**
     * GET with the params in the query string.
     */
    public void sendGetRequest(Map<String, ?> params) {
        send(newRequestBuilder().get(copyParams(params)));
    }

    public void sendPostRequest() {
        sendPostRequest(null);
    }

    /**
     * POST as application/x-www-form-urlencoded. Map<String, ?> takes a Kotlin MutableMap<String,
     * String> as well.
     */
    public void sendPostRequest(Map<String, ?> params) {
        send(newRequestBuilder().post(new FormBody.Builder().addParameter(copyParams(params)).build()));
    }

    /**
     * Map<String, Object> rather than Map<String, ?>, so that Kotlin can infer an empty
     * mutableMapOf() here.
     */
    public void sendPostJsonRequest(Map<String, Object> params) {
        send(newRequestBuilder().post(new JsonBody.Builder().addParameter(copyParams(params)).build()));
    }

    /**
     * 日志服务上报（阿里云 PutLogs / 腾讯云 structuredlog），请求体为 protobuf 并按平台签名。
     * 阿里云日志：单条事件，补充公共字段（设备、网络、版本、appid、渠道）后上报
     */
    public void sendAliYunPostRequest(Map<String, Object> params) {
        sendAliYunPostRequest(params, true, appId);
    }

    /**
     * @param addCommonParams false 时调用方已加好公共字段
     */
    public void sendAliYunPostRequest(Map<String, Object> params, boolean addCommonParams, String appId) {
        sendAliYunLogs(Collections.singletonList(logContents(params, addCommonParams, appId)));
    }

    /**
     * 阿里云日志：批量上报，每个元素是一条已存储事件的 JSON
     */
    public void sendAliYunPostRequest(List<String> paramsList) {
        sendAliYunLogs(logContents(paramsList));
    }

    public void sendTxCloudPostRequest(Map<String, Object> params) {
        sendTxCloudPostRequest(params, true, appId);
    }

    public void sendTxCloudPostRequest(Map<String, Object> params, boolean addCommonParams, String appId) {
        sendTxCloudLogs(Collections.singletonList(logContents(params, addCommonParams, appId)));
    }

    public void sendTxCloudPostRequest(List<String> paramsList) {
        sendTxCloudLogs(logContents(paramsList));
    }

    /**
     * multipart 表单 POST；File 值作为文件上传，应放在最后（对象存储忽略文件之后的字段）
     */
    public void sendFilePostRequest(Map<String, Object> params) {
        MultipartBody.Builder body = new MultipartBody.Builder();
        for (Map.Entry<String, Object> entry : copyParams(params).entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        send(newRequestBuilder().post(body.build()));
    }

    private String url() {
        return setBaseUrl() + setUrl() + appendUrl();
    }

    /**
     * The shared headers first, then the request's own, then the app id; a later one replaces an
     * earlier one of the same name.
     */
    private Request.Builder newRequestBuilder() {
        return new Request.Builder()
                .url(url())
                .setHeader(HttpRequestHelper.getHeaders())
                .setHeader(addRequestHeaders())
                .setHeader(HEADER_APP_ID, appId);
    }

    /**
     * Params with a null value are left out rather than sent as "null".
     */
    private static Map<String, Object> copyParams(Map<String, ?> params) {
        Map<String, Object> copy = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    copy.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return copy;
    }

    private void send(Request.Builder builder) {
        HttpRequestHelper.getHttpClient().enqueue(builder.build(), newURLHttpCallBack());
    }

    /**
     * PutLogs: "LOG accessKeyId:signature", the signature an HMAC-SHA1 over the verb, Content-MD5,
     * Content-Type, Date, the x-log-/x-acs- headers and the resource.
     */
    private void sendAliYunLogs(List<Map<String, String>> logs) {
        StatisticsParameter parameter = statisticsParameter;
        if (parameter == null) {
            callRequestDefeat(DEFEAT_CODE_REQUEST_ERROR, null);
            return;
        }
        byte[] body = logGroup(logs, System.currentTimeMillis() / 1000);
        String md5 = hex(digest("MD5", body)).toUpperCase(Locale.US);
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        Map<String, String> logHeaders = new TreeMap<>();
        logHeaders.put("x-log-apiversion", "0.6.0");
        logHeaders.put("x-log-bodyrawsize", String.valueOf(body.length));
        logHeaders.put("x-log-signaturemethod", "hmac-sha1");
        if (!TextUtils.isEmpty(parameter.getAliYunSecurityToken())) {
            logHeaders.put("x-acs-security-token", parameter.getAliYunSecurityToken());
        }
        StringBuilder canonical = new StringBuilder("POST\n").append(md5).append('\n').append(PROTOBUF)
                .append('\n').append(date).append('\n');
        for (Map.Entry<String, String> header : logHeaders.entrySet()) {
            canonical.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        canonical.append(setUrl()).append(appendUrl());
        String signature = Base64.encodeToString(hmacSha1(parameter.getAliYunAccessKeySecret(), canonical.toString()), Base64.NO_WRAP);
        send(newRequestBuilder()
                .setHeader(logHeaders)
                .setHeader("Content-MD5", md5)
                .setHeader("Date", date)
                .setHeader("Authorization", "LOG " + parameter.getAliYunAccessKeyId() + ":" + signature)
                .post(new RequestBody.Builder().contentType(PROTOBUF).addParameter(body).build()));
    }

    /**
     * structuredlog: a LogGroupList, signed with the temporary secret (q-sign-algorithm=sha1 over
     * the method, path, query and the content-type and host headers); the token goes in X-Cls-Token.
     */
    private void sendTxCloudLogs(List<Map<String, String>> logs) {
        StatisticsParameter parameter = statisticsParameter;
        if (parameter == null) {
            callRequestDefeat(DEFEAT_CODE_REQUEST_ERROR, null);
            return;
        }
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        writeField(list, 1, logGroup(logs, System.currentTimeMillis()));
        byte[] body = list.toByteArray();

        String url = url();
        Uri uri = Uri.parse(url);
        String host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
        Map<String, String> query = new TreeMap<>();
        for (String name : uri.getQueryParameterNames()) {
            query.put(name.toLowerCase(Locale.US), uri.getQueryParameter(name));
        }
        long now = System.currentTimeMillis() / 1000;
        String keyTime = now + ";" + (now + 900);
        String httpString = "post\n" + uri.getPath() + "\n" + formEncode(query) + "\n"
                + "content-type=" + Uri.encode(PROTOBUF) + "&host=" + Uri.encode(host) + "\n";
        String stringToSign = "sha1\n" + keyTime + "\n" + hex(digest("SHA-1", httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
        String signKey = hex(hmacSha1(parameter.getTencentSecretKey(), keyTime));
        String signature = hex(hmacSha1(signKey, stringToSign));
        String authorization = "q-sign-algorithm=sha1&q-ak=" + parameter.getTencentSecretId()
                + "&q-sign-time=" + keyTime + "&q-key-time=" + keyTime
                + "&q-header-list=content-type;host&q-url-param-list=" + TextUtils.join(";", query.keySet())
                + "&q-signature=" + signature;
        Request.Builder builder = newRequestBuilder().setHeader("Authorization", authorization);
        if (!TextUtils.isEmpty(parameter.getTencentToken())) {
            builder.setHeader("X-Cls-Token", parameter.getTencentToken());
        }
        send(builder.post(new RequestBody.Builder().contentType(PROTOBUF).addParameter(body).build()));
    }

    /**
     * One log's contents: top-level keys, text values as they are, others as JSON.
     */
    private Map<String, String> logContents(Map<String, Object> params, boolean addCommonParams, String appId) {
        Map<String, Object> event = new LinkedHashMap<>(copyParams(params));
        if (addCommonParams) {
            event.put("device", DeviceInfoConstant.INSTANCE.getDeviceInfo());
            event.put("net_type", DeviceInfoConstant.INSTANCE.getNETWORK_TYPE());
            event.put("sdk_ver", "1.4.6.1");
            event.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
            if (!event.containsKey("appid") && !TextUtils.isEmpty(appId)) {
                event.put("appid", appId);
            }
            InitParameter initParameter = GMSDKUtil.getInitParameter(appId);
            if (initParameter != null && !TextUtils.isEmpty(initParameter.getChannel())) {
                event.put("channel", initParameter.getChannel());
            }
        }
        Map<String, String> contents = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : event.entrySet()) {
            Object value = entry.getValue();
            contents.put(entry.getKey(), value instanceof String || value instanceof Number || value instanceof Boolean
                    ? String.valueOf(value) : JsonConverter.objectToJson(value));
        }
        return contents;
    }

    /**
     * Stored rows: each row's JSON object gives one log; a row that is not JSON goes as "content".
     */
    private List<Map<String, String>> logContents(List<String> rows) {
        List<Map<String, String>> logs = new ArrayList<>();
        for (String row : rows) {
            Map<String, Object> event;
            try {
                event = JsonConverter.jsonToObject(row, new TypeReference<Map<String, Object>>() {
                });
            } catch (RuntimeException e) {
                event = Collections.singletonMap("content", row);
            }
            logs.add(logContents(event, false, null));
        }
        return logs;
    }

    /**
     * LogGroup { repeated Log logs = 1; }, Log { time = 1 (varint); repeated Content contents = 2; },
     * Content { key = 1; value = 2; }: the same shape for both services.
     */
    private static byte[] logGroup(List<Map<String, String>> logs, long time) {
        ByteArrayOutputStream group = new ByteArrayOutputStream();
        for (Map<String, String> contents : logs) {
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            writeVarint(log, 1 << 3);
            writeVarint(log, time);
            for (Map.Entry<String, String> entry : contents.entrySet()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                writeField(content, 1, entry.getKey().getBytes(StandardCharsets.UTF_8));
                writeField(content, 2, entry.getValue().getBytes(StandardCharsets.UTF_8));
                writeField(log, 2, content.toByteArray());
            }
            writeField(group, 1, log.toByteArray());
        }
        return group.toByteArray();
    }

    private static void writeField(ByteArrayOutputStream out, int field, byte[] bytes) {
        writeVarint(out, (field << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static String formEncode(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(builder.length() == 0 ? "" : "&").append(Uri.encode(entry.getKey()))
                    .append('=').append(Uri.encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static byte[] hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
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

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b));
        }
        return builder.toString();
    }

    /** 请求失败 */
    private void callRequestDefeat(int code, String msg) {

        // Without a callback the failure is dropped silently.
        if (mCallBack == null) return;

        if (code == DEFEAT_CODE_REQUEST_ERROR) {
            msg = "请求失败";
        } else if (code == DEFEAT_CODE_DATA_ERROR) {
            msg = "数据异常";
        }

        ResponseBean responseBean = new ResponseBean();
        responseBean.setCode(code);
        responseBean.setMsg(msg);

        mCallBack.onRequestDefeat(responseBean);
    }

    private com.mitenia.CallBack newURLHttpCallBack() {

        if (mCallBack == null) return null;

        return new com.mitenia.CallBack() {

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                GMLogUtils.e(TAG, "AbsBaseRequest,onFailure,url=" + url() + "---code:" + code + "---msg:" + msg);
                // A non-2xx status keeps its code; no status at all (an exception) becomes -1.
                callRequestDefeat(code == 0 ? DEFEAT_CODE_REQUEST_ERROR : code, msg);
            }

            @Override
            public void onResponse(Response response) {
                // Checked again because setCallBack may have changed the callback after the
                // request was sent.
                if (mCallBack == null) return;

                String responseSource = response.body() == null ? "" : response.body().string();
                GMLogUtils.d(TAG, "AbsBaseRequest,onResponse,url=" + url() + "---body:" + responseSource);

                // An empty 2xx body is a success carrying the HTTP status, as the log services
                // answer.
                if (TextUtils.isEmpty(responseSource)) {
                    ResponseBean responseBean = new ResponseBean();
                    responseBean.setCode(response.code());
                    mCallBack.onRequestSuccess(responseBean);
                    return;
                }

                try {
                    Object object = JsonConverter.jsonToObject(responseSource, typeReference(mCallBack));
                    if (object instanceof ResponseBean) {
                        ResponseBean responseBean = (ResponseBean) object;
                        // Success is decided by the code inside the body, not the HTTP status.
                        if (isSucceedRequestWithCode(responseBean.getCode())) {
                            mCallBack.onRequestSuccess(responseBean);
                        } else {
                            mCallBack.onRequestDefeat(responseBean);
                        }
                    } else {
                        mCallBack.onRequestSuccess(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from parsing or from the callback's own handlers ends up here
                    // as a data error (-2).
                    callRequestDefeat(DEFEAT_CODE_DATA_ERROR, null);
                }
            }
        };
    }

    /**
     * A raw CallBack carries no type argument; its answer is parsed as a raw ResponseBean with an
     * untyped data.
     */
    private static TypeReference<?> typeReference(CallBack callBack) {
        return callBack.getType() == Object.class ? new RawResponse() : callBack;
    }

    private static final class RawResponse extends TypeReference<ResponseBean> {
    }

    /**
     * 根据服务器返回的状态码判断请求是否成功
     * 目前:200-299 都是成功
     */
    private boolean isSucceedRequestWithCode(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }

    /**
     * Must be subclassed (for example anonymously) so TypeReference can capture T for parsing.
     */
    public static class CallBack<T> extends TypeReference<T> {

        /**
         * 请求成功
         */
        public void onRequestSuccess(T data) {
        }

        /**
         * 请求失败
         */
        public void onRequestDefeat(ResponseBean responseBean) {
        }
    }
}
