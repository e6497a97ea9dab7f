/*
 * Keeps one process-wide header table and one lazily built client. Callers such as the login
 * screens add or remove headers at any time through addHeader and removeHeader, which both ignore
 * null arguments. The request side takes a snapshot with getHeaders and sends through
 * getHttpClient. getHttpClient builds the client once under the class lock and returns that same
 * instance on every later call.
 */
package com.galravex.lib.network.net;

import com.galravex.apm.ApmManager;
import com.galravex.lib.constant.SDKConstant;
import com.mitenia.LogLevel;
import com.mitenia.URLHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the one URLHttpClient every AbsBaseRequest goes out through, and the headers sent with
 * every request (for example the login token X-Token).
 */
public class HttpRequestHelper {

    private static final Map<String, String> HEADERS = new ConcurrentHashMap<>();

    private static URLHttpClient httpClient;

    public static void addHeader(String name, String value) {
        // ConcurrentHashMap takes no nulls, and mitenia drops empty headers anyway.
        if (name != null && value != null) {
            HEADERS.put(name, value);
        }
    }

    public static void removeHeader(String name) {
        if (name != null) {
            HEADERS.remove(name);
        }
    }

    static Map<String, String> getHeaders() {
        // Returns a copy, so a request keeps the headers it started with even if removeHeader runs
        // meanwhile, and the caller cannot change the shared table through the returned map.
        return new HashMap<>(HEADERS);
    }

    /**
     * Built on first use. StatisticInterceptor runs before mitenia's own interceptors, so its
     * retry on the backup host goes through the whole chain again.
     */
    static synchronized URLHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new URLHttpClient.Builder()
                    .logLevel(SDKConstant.INSTANCE.isTesting() ? LogLevel.BODY : LogLevel.NONE)
                    .addInterceptor(new StatisticInterceptor())
                    .eventListenerFactory(ApmManager.getURLHttpListener())
                    .build();
        }
        return httpClient;
    }
}
