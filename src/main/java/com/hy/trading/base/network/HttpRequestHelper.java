/*
 * Turns each kind of request into a com.mitenia request and enqueues it on one shared client.
 * Every send method builds a Request.Builder for the URL and picks the verb and body: GET with
 * params, a form or JSON body for POST and PUT, multipart for a file upload, or raw bytes for a
 * file PUT. It then hands the builder to send, which adds the headers, builds the request and
 * enqueues it. No method waits for the answer, so results reach the caller only through the
 * CallBack.
 */
package com.hy.trading.base.network;

import com.mitenia.CallBack;
import com.mitenia.FormBody;
import com.mitenia.JsonBody;
import com.mitenia.MultipartBody;
import com.mitenia.Request;
import com.mitenia.RequestBody;
import com.mitenia.URLHttpClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Sends AbsBaseRequest's requests through one com.mitenia client; answers arrive on the main thread.
 */
class HttpRequestHelper {

    /**
     * Static, so every helper instance shares one client built with the builder's defaults;
     * per-request timeouts are set on the request, not here.
     */
    private static final URLHttpClient CLIENT = new URLHttpClient.Builder().build();

    /** The trading server takes its params as they are. */
    Map<String, Object> onHandleParams(Map<String, Object> params) {
        return params;
    }

    /**
     * Both this and addParams3 return the very map passed in, not a copy.
     */
    Map<String, Object> onHandleParamsWithoutRSA(Map<String, Object> params) {
        return params;
    }

    Map<String, Object> addParams3(Map<String, Object> params) {
        return params;
    }

    void sendGetRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headers) {
        send(new Request.Builder().url(url).get(params), headers, callBack);
    }

    void sendGetRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headers,
                        int connectTimeout, int readTimeout) {
        send(new Request.Builder().url(url).get(params).connectTimeOut(connectTimeout).readTimeOut(readTimeout),
                headers, callBack);
    }

    void sendPostRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headers) {
        // Params go as a form body here and as a JSON body in sendPostJsonRequest; the PUT pair
        // differs in the same way.
        send(new Request.Builder().url(url).post(new FormBody.Builder().addParameter(params).build()), headers, callBack);
    }

    void sendPostJsonRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headers) {
        send(new Request.Builder().url(url).post(new JsonBody.Builder().addParameter(params).build()), headers, callBack);
    }

    void sendPutRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headers) {
        send(new Request.Builder().url(url).put(new FormBody.Builder().addParameter(params).build()), headers, callBack);
    }

    void sendPutJsonRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headers) {
        send(new Request.Builder().url(url).put(new JsonBody.Builder().addParameter(params).build()), headers, callBack);
    }

    /** Multipart: each param as a form field, the file under fileKey. */
    void sendPostFileRequest(String url, CallBack callBack, Map<String, Object> params, String fileKey, File file,
                             Map<String, String> headers) {
        MultipartBody.Builder body = new MultipartBody.Builder();
        // Null params are allowed, and the body then carries only the file part.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        body.addFormDataPart(fileKey, file);
        send(new Request.Builder().url(url).post(body.build()), headers, callBack);
    }

    /** The file's bytes as the whole body, e.g. to a pre-signed upload URL. */
    void sendPutFileRequest(String url, File file, CallBack callBack) {
        byte[] bytes;
        try {
            // The whole file is read into memory before anything is sent.
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // A read failure reaches the callback as code 0 with the exception's message, and no
            // request is made; with no callback it is dropped silently.
            if (callBack != null) callBack.onFailure(0, e.getMessage(), e);
            return;
        }
        RequestBody body = new RequestBody.Builder().contentType("application/octet-stream").addParameter(bytes).build();
        send(new Request.Builder().url(url).put(body), null, callBack);
    }

    private void send(Request.Builder builder, Map<String, String> headers, CallBack callBack) {
        // Headers are added to the builder before build, so they are fixed by the time the request
        // is enqueued.
        CLIENT.enqueue(builder.addHeader(headers).build(), callBack);
    }
}
