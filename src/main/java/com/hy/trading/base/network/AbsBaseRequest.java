/*
 * Abstract base for SDK HTTP calls. A subclass supplies the base URL and path, and can override
 * extra headers and response decryption. Most send methods add a timestamp in seconds to the
 * caller's map, pass it through HttpRequestHelper's parameter processing and attach the common
 * headers. An adapter from newURLHttpCallBack turns the library's callbacks into onRequestSuccess
 * or onRequestDefeat on the registered CallBack. setCallBack must be called before sending, or no
 * adapter is built.
 */
package com.hy.trading.base.network;

import android.text.TextUtils;

import com.mitenia.Response;
import com.mitenia.json.JsonConverter;
import com.mitenia.json.TypeReference;
import com.galravex.cloudphone.bean.SDKLoginResultBean;
import com.hy.trading.base.network.bean.ResponseBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cloud.sdk.base.common.LogUtil;
import cloud.sdk.base.common.SdkConfig;

public abstract class AbsBaseRequest {

    public static final String TAG = "SDKCloudPhone";

    /** 数据异常 */
    private static final int DEFEAT_CODE_DATA_ERROR = -2;
    /** 请求异常 */
    private static final int DEFEAT_CODE_REQUEST_ERROR = -1;

    public abstract String setBaseUrl();

    /**
     * Most send methods return silently without sending when this is null or empty.
     */
    public abstract String setUrl();

    /** 添加请求头信息 */
  public   Map<String, String> addRequestHeaders() {
        // Used only by the file-post, PutJson and JsonThree paths in place of the common headers,
        // so those send null headers unless overridden.
        return null;
    }

    /**
     * Read when each response arrives rather than captured, so replacing it affects requests
     * already in flight.
     */
    private CallBack mCallBack;

    private final HttpRequestHelper mHttpRequestHelper;

    private boolean decodeData = true;

    /**
     * 对返回数据解密
     */
    public String decryptResponseSource(String response) {
        // Runs before JSON parsing, and anything it throws is reported as the -2 data error.
        return response;
    }

    public AbsBaseRequest() {
        mHttpRequestHelper = new HttpRequestHelper();
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /** 请求失败 */
    private void callRequestDefeat(int code) {

        if (mCallBack == null) return;

        ResponseBean responseBean = new ResponseBean();
        responseBean.setCode(code);

        String msg = "";
        if (code == DEFEAT_CODE_REQUEST_ERROR) {
            msg = "请求失败";
        } else if (code == DEFEAT_CODE_DATA_ERROR) {
            msg = "数据异常";
        }

        responseBean.setMsg(msg);

        mCallBack.onRequestDefeat(responseBean);
    }

    /** 获取公共的头部参数 */
    private Map<String, String> getCommonHeaders() {

        // A new map on every call lets per-request headers be merged without leaking into later
        // requests.
        Map<String, String> headers = new HashMap<>();

        headers.put("x-Appid", SdkConfig.appId);
        headers.put("sdk-version", "3.0.8");
        SDKLoginResultBean resultBean = SdkConfig.loginResult;
        if (resultBean != null) {
            // X-token is sent only after a login result exists, and a null token is sent as "".
            String token = resultBean.getToken() != null ? resultBean.getToken() : "";
            headers.put("X-token", token);
        }

        return headers;
    }

    private String url() {
        String baseUrl = setBaseUrl();
        String url = setUrl();
        return baseUrl + url;
    }

    /**
     * Skips the empty-path check and the timestamp, and sends the file under the form field name
     * "file".
     */
    public void sendAliYunFilePostRequest(Map<String, Object> params, File uploadFile) {
        mHttpRequestHelper.sendPostFileRequest(url(), newURLHttpCallBack(), params,
                "file", uploadFile, addRequestHeaders());
    }

    public void sendAliYunFilePutRequest(File uploadFile) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) return;
        mHttpRequestHelper.sendPutFileRequest(url(), uploadFile, newURLHttpCallBack());
    }

    public void sendGetRequest(Map<String, Object> params) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) return;

        // Mutates the caller's map, so params must be non-null and writable; e.g. 1700000000123 ms
        // becomes 1700000000.
        params.put("timestamp", System.currentTimeMillis() / 1000);

        // The processed map returned by the helper, not the caller's map, is what gets sent.
        Map<String, Object> requestParams = mHttpRequestHelper.onHandleParams(params);
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), requestParams, getCommonHeaders());
    }

    public void sendPostJsonRequest(Map<String, Object> params) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) return;

        params.put("timestamp", System.currentTimeMillis() / 1000);

        Map<String, Object> requestParams = mHttpRequestHelper.onHandleParams(params);
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), requestParams, getCommonHeaders());
    }

    /** 不做rsa加密 */
    public void sendPostJsonRequestWithoutRSA(Map<String, Object> params) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) return;

        params.put("timestamp", System.currentTimeMillis() / 1000);

        // Same as sendPostJsonRequest except for the helper's processing step.
        Map<String, Object> requestParams = mHttpRequestHelper.onHandleParamsWithoutRSA(params);
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), requestParams, getCommonHeaders());
    }

    public void sendPostJsonThreeRequest(Map<String, Object> params) {

        // No path check and no timestamp; parameters go through addParams3 and headers come from
        // addRequestHeaders.
        Map<String, Object> requestParams = mHttpRequestHelper.addParams3(params);
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), requestParams, addRequestHeaders());
    }

    public void sendPostRequest(Map<String, Object> params) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) return;

        params.put("timestamp", System.currentTimeMillis() / 1000);
        // Logs parameters before processing, so the log shows their plain form.
        LogUtil.d(TAG, "加密前参数->" + params);

        Map<String, Object> requestParams = mHttpRequestHelper.onHandleParams(params);
        mHttpRequestHelper.sendPostRequest(url(), newURLHttpCallBack(), requestParams, getCommonHeaders());
    }

    public void sendPutJsonRequest(Map<String, Object> params) {
        // Sends params unprocessed, with no timestamp and no path check.
        mHttpRequestHelper.sendPutJsonRequest(url(), newURLHttpCallBack(), params, addRequestHeaders());
    }

    public void sendPutRequest(Map<String, Object> params) {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) return;

        params.put("timestamp", System.currentTimeMillis() / 1000);

        Map<String, Object> requestParams = mHttpRequestHelper.onHandleParams(params);
        mHttpRequestHelper.sendPutRequest(url(), newURLHttpCallBack(), requestParams, getCommonHeaders());
    }

    public void sendGetRequest(Map<String, Object> params,Map<String,String> headerMap){
        String url = setUrl();
        if (TextUtils.isEmpty(url)) return;

        params.put("timestamp", System.currentTimeMillis() / 1000);

        Map<String, Object> requestParams = mHttpRequestHelper.onHandleParams(params);
        Map<String, String> commonHeaders = getCommonHeaders();
        if(headerMap != null && !headerMap.isEmpty()){
            // Caller headers are applied after the common ones, so a key such as "X-token" here
            // replaces the login token.
            commonHeaders.putAll(headerMap);
        }
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), requestParams,commonHeaders);
    }

    public void sendPostJsonRequest(Map<String, Object> params,Map<String,String> headerMap){
        String url = setUrl();
        if (TextUtils.isEmpty(url)) return;

        params.put("timestamp", System.currentTimeMillis() / 1000);

        Map<String, Object> requestParams = mHttpRequestHelper.onHandleParams(params);
        Map<String, String> commonHeaders = getCommonHeaders();
        if(headerMap != null && !headerMap.isEmpty()){
            commonHeaders.putAll(headerMap);
        }
        mHttpRequestHelper.sendPostJsonRequest(url(), newURLHttpCallBack(), requestParams,commonHeaders);
    }

    public void sendPutRequest(Map<String, Object> params,Map<String,String> headerMap){
        String url = setUrl();
        if (TextUtils.isEmpty(url)) return;

        params.put("timestamp", System.currentTimeMillis() / 1000);

        Map<String, Object> requestParams = mHttpRequestHelper.onHandleParams(params);
        Map<String, String> commonHeaders = getCommonHeaders();
        if(headerMap != null && !headerMap.isEmpty()){
            commonHeaders.putAll(headerMap);
        }
        mHttpRequestHelper.sendPutRequest(url(), newURLHttpCallBack(), requestParams,commonHeaders);
    }

    public void sendPostRequest(Map<String, Object> params,Map<String,String> headerMap){
        String url = setUrl();
        if (TextUtils.isEmpty(url)) return;

        params.put("timestamp", System.currentTimeMillis() / 1000);

        Map<String, Object> requestParams = mHttpRequestHelper.onHandleParams(params);
        Map<String, String> commonHeaders = getCommonHeaders();
        if(headerMap != null && !headerMap.isEmpty()){
            commonHeaders.putAll(headerMap);
        }
        mHttpRequestHelper.sendPostRequest(url(), newURLHttpCallBack(), requestParams,commonHeaders);
    }

    public void sendGetRequest(Map<String, Object> params,int connectTimeout,int readTimeout){
        String url = setUrl();
        if (TextUtils.isEmpty(url)) return;

        params.put("timestamp", System.currentTimeMillis() / 1000);

        Map<String, Object> requestParams = mHttpRequestHelper.onHandleParams(params);
        // Timeouts are passed to the helper as given.
        mHttpRequestHelper.sendGetRequest(url(), newURLHttpCallBack(), requestParams, getCommonHeaders(),connectTimeout,readTimeout);
    }

    private com.mitenia.CallBack newURLHttpCallBack() {

        // With no CallBack registered, null is passed to the helper as its callback.
        if (mCallBack == null) return null;

        return new com.mitenia.CallBack() {

            @Override
            public void onFailure(int code, String response, Throwable throwable) {
                LogUtil.d(TAG, "AbsBaseRequest,onFailure,response=" + response + "---code:" + code);
                if (code == 0) {
                    // Code 0 is mapped to -1 so it gets the "请求失败" message.
                    code = DEFEAT_CODE_REQUEST_ERROR;
                }
                callRequestDefeat(code);
            }

            @Override
            public void onResponse(Response response) {
                LogUtil.d(TAG, "返回结果=>" + response);

                if (mCallBack == null) return;

                final String responseSource = response.body().string();

                // An empty body counts as success and carries the transport status code without
                // parsing.
                if (TextUtils.isEmpty(responseSource)) {
                    ResponseBean responseBean = new ResponseBean();
                    responseBean.setCode(response.code());
                    mCallBack.onRequestSuccess(responseBean);
                } else {

                    try {

                        /// 对返回数据解密
                        String decryptResponseSource = decryptResponseSource(responseSource);

                        LogUtil.d(TAG, "解密--》" + decryptResponseSource);

                        // mCallBack serves as the target-type reference, so the parsed type
                        // follows the CallBack's type argument.
                        Object object = JsonConverter.jsonToObject(decryptResponseSource, mCallBack);

                        LogUtil.d(TAG, "object--》" + object);

                        if (object instanceof ResponseBean) {
                            ResponseBean responseBean = (ResponseBean) object;
                            LogUtil.d(TAG, "AbsBaseRequest,onResponse,responseBean=" + responseBean);
                            int code = responseBean.getCode();
                            // For ResponseBean results, the code in the body, not the transport
                            // status, decides success.
                            if (isSucceedRequestWithCode(code)) {
                                //请求成功
                                mCallBack.onRequestSuccess(responseBean);
                            } else {
                                //请求失败
                                mCallBack.onRequestDefeat(responseBean);
                            }
                        } else {
                            //请求成功
                            mCallBack.onRequestSuccess(object);
                        }
                    } catch (Exception e) {
                        // Any exception in decryption, parsing or the CallBack's own handlers ends
                        // here as a -2 data error.
                        e.printStackTrace();
                        LogUtil.d(TAG, "newURLHttpCallBack" + e.getMessage());

                        callRequestDefeat(DEFEAT_CODE_DATA_ERROR);
                    }
                }
            }
        };
    }

    /**
     * 根据服务器返回的状态码判断请求是否成功
     * 目前:200-299 都是成功
     *
     * @param responseCode - 服务器返回的状态码
     */
    private boolean isSucceedRequestWithCode(int responseCode) {
        // 200 through 299 count as success; e.g. 201 succeeds, while 300 fails.
        return responseCode >= 200 && responseCode < 300;
    }


    /**
     * Subclassed with a concrete T so the converter knows what to build. Both handlers are empty
     * by default, so overriding either one is optional.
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
