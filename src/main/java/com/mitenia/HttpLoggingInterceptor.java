/*
 * Logs an HTTP exchange as it passes through the interceptor chain: the request line and,
 * depending on the level, its headers and body, then hands the request on with chain.proceed and
 * logs the response line, headers and body on the way back. The level given at construction
 * decides which parts appear, and NONE passes the request on without logging anything. Each line
 * is prefixed with the request's id in brackets so the lines of one call can be matched.
 */
package com.mitenia;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class HttpLoggingInterceptor implements Interceptor {

    private LogLevel level = LogLevel.NONE;

    protected HttpLoggingInterceptor() {
    }

    protected HttpLoggingInterceptor(LogLevel level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }

        String url = request.httpUrl.url;
        String method = request.method;

        long requestId = request.requestId;

        HttpUtil.printLog("[" + requestId + "] --> " + method + " " + url);

        // NO_RESPONSE_HEADERS prints request headers here but is left out of the response header
        // check below; BASIC matches none of the header or body checks, so it logs only the
        // request and response lines.
        if (level == LogLevel.HEADERS || level == LogLevel.NO_RESPONSE_HEADERS || level == LogLevel.ALL) {
            printHeaders(requestId, request.headers);
        }

        if (level == LogLevel.BODY || level == LogLevel.NO_RESPONSE_HEADERS || level == LogLevel.ALL) {
            RequestBody requestBody = request.requestBody;
            if (requestBody != null) {
                String bodyString = requestBody.bodyString();
                if (!HttpUtil.isEmpty(bodyString)) {
                    HttpUtil.printLog("[" + requestId + "] " + bodyString);
                }
            }
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The failure is logged and rethrown unchanged, so the caller still receives it and no
            // END line is printed for this call.
            HttpUtil.printLog("[" + requestId + "] <-- HTTP FAILED: " + e);
            throw e;
        }

        HttpUtil.printLog("[" + requestId + "] <-- " + response.code() + " " + response.message() + " " + url);

        if (level == LogLevel.HEADERS || level == LogLevel.ALL) {
            printHeaders(requestId, response.headers());
        }

        if (level == LogLevel.BODY || level == LogLevel.NO_RESPONSE_HEADERS || level == LogLevel.ALL) {

            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                ByteBuilder byteBuilder = responseBody.byteBuilder();
                // The body is printed as text only when it passes the UTF-8 probe; a missing or
                // empty body prints nothing.
                if (byteBuilder != null && byteBuilder.length() > 0) {
                    // only the first 64 bytes are checked for UTF-8
                    if (HttpUtil.isProbablyUtf8(byteBuilder.subByte(0, Math.min(byteBuilder.length(), 64)))) {
                        HttpUtil.printLog("[" + requestId + "] " + responseBody.string());
                    } else {
                        HttpUtil.printLog("[" + requestId + "] binary body omitted");
                    }
                }
            }
        }

        HttpUtil.printLog("[" + requestId + "] <-- END HTTP");

        return response;
    }

    /**
     * Null or empty header maps print nothing.
     */
    private void printHeaders(long requestId, Map<String, List<String>> headers) {
        if (headers == null || headers.isEmpty()) {
            return;
        }

        Set<Map.Entry<String, List<String>>> headerEntrySet = headers.entrySet();
        if (headerEntrySet.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, List<String>>> headerIterator = headerEntrySet.iterator();
        while (headerIterator.hasNext()) {
            Map.Entry<String, List<String>> headerEntry = headerIterator.next();
            // A header's list prints as, for example, "[text/html, gzip]"; the surrounding
            // brackets are cut so the line reads "Content-Type: text/html, gzip".
            String value = headerEntry.getValue().toString();
            if (value.startsWith("[") && value.endsWith("]")) {
                value = value.substring(value.indexOf("[") + 1, value.lastIndexOf("]"));
            }
            HttpUtil.printLog("[" + requestId + "] " + headerEntry.getKey() + ": " + value);
        }
    }

}
