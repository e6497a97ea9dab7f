package com.galravex.lib.network.net;

import android.text.TextUtils;

import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.bean.StatisticsParameter;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.net.domain.DomainConfig;
import com.galravex.lib.util.log.GMLogUtils;
import com.mitenia.FormBody;
import com.mitenia.JsonBody;
import com.mitenia.Request;
import com.mitenia.Response;
import com.mitenia.json.JsonConverter;
import com.mitenia.json.TypeReference;

import java.util.LinkedHashMap;
import java.util.Map;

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

    public AbsBaseRequest(String appId) {
        this.appId = appId;
        this.currentDomainConfig = GMSDKUtil.INSTANCE.getDomainConfig(appId);
        this.statisticsParameter = GMSDKUtil.INSTANCE.getStatisticParameter(appId);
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
    public void sendGetThreeRequest(Map<String, ?> params) {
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
