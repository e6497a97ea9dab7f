/*
 * Collects per-call OkHttp timing and request/response details for reporting, unless the URL is
 * excluded by ReportDataManager's filter. Each accepted call gets its own listener and
 * RequestStatsCache. callStart stores a map holding url and method under the request URL string.
 * Later events add fields to that map by looking it up with the same key, so those that check for
 * null record nothing if callStart has not run. callEnd and callFailed are the two terminal
 * events, and both flush the cache.
 */
package com.galravex.apm.network;

import com.galravex.apm.ReportDataManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import app.apm.httpstats.RequestStatsCache;

/**
 * @Description Okhttp Listener
 */
public class OkHttpListener extends EventListener {

    /**
     * 创建一个Factory 用来创建Listener
     */
    public static Factory get() {
        // OkHttp asks this factory for a listener once per call, so per-call state in
        // mHttpEventCollector is never shared between calls.
        return new Factory() {
            @Override
            public EventListener create(Call call) {
                Request request = call.request();
                // A true result excludes the call: EventListener.NONE is returned and nothing is
                // collected for it.
                boolean isFilterUrl = ReportDataManager.get().reportFilter(request.url().toString());
                if (isFilterUrl) {
                    return NONE;
                }
                return new OkHttpListener();
            }
        };
    }

    //用来存储一条 http 的各个耗时阶段
    private final RequestStatsCache mHttpEventCollector;

    /**
     * Only the factory can construct instances, and every cache it creates is tagged "okHttp".
     */
    private OkHttpListener() {
        mHttpEventCollector = new RequestStatsCache("okHttp");
    }

    /**
     * Renders every part as its header lines, a Content-Type line and a Content-Length line, each
     * ended by CRLF, followed by the body text. The Content-Length line appears only when the
     * length is known, because -1 means unknown. Example: a part with a text/plain body "hi"
     * yields "Content-Type:text/plain; charset=utf-8\r\nContent-Length:2\r\nhi\r\n".
     */
    private String multipartBody2String(MultipartBody requestBody) {
        StringBuilder result = new StringBuilder();
        for (MultipartBody.Part part : requestBody.parts()) {
            Headers headers = part.headers();
            boolean isFormData = false;
            if (headers != null) {
                for (int i = 0; i < headers.size(); i++) {
                    String name = headers.name(i);
                    result.append(name).append(":").append(headers.value(i)).append("\r\n");
                }
            }
            RequestBody body = part.body();
            MediaType contentType = body.contentType();
            if (contentType != null) {
                result.append("Content-Type:").append(contentType).append("\r\n");
                String type = contentType.toString();
                // Exact string match, so the body is skipped only when the type has no parameters;
                // "multipart/form-data; boundary=x" still gets printed.
                isFormData = "multipart/form-data".equals(type);
            }
            try {
                long contentLength = body.contentLength();
                if (contentLength != -1) {
                    result.append("Content-Length:").append(contentLength).append("\r\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //form-data 类型的 body 暂不做处理，
            //否则按默认的方式处理数据，输出可读的文字。
            if (!isFormData) {
                result.append(requestBody2String(body)).append("\r\n");
            }
        }
        return result.toString();
    }

    /**
     * Serializes the whole body into an in-memory Buffer and decodes it. A null body or an
     * IOException gives "".
     */
    private String requestBody2String(RequestBody body) {
        if (body == null) return "";
        Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = body.contentType();
            // Without a content type UTF-8 is used; with one, its charset parameter wins, and a
            // type like "application/json" with no charset falls back to the platform default
            // rather than UTF-8.
            if (contentType != null) {
                //设置字符集
                charset = contentType.charset(Charset.defaultCharset());
            }
            return buffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Flushing on both callEnd and callFailed means the collected record is reported whether the
     * call succeeds or fails.
     */
    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        mHttpEventCollector.flushReports();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        mHttpEventCollector.flushReports();
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        //记录开始请求
        Request request = call.request();
        String url = request.url().toString();
        String method = request.method();
        HashMap<String, Object> record = new HashMap<>();
        record.put("url", url);
        record.put("method", method);
        // This map is the shared record that connectFailed, responseHeadersEnd and responseBodyEnd
        // later fill in, keyed by the full URL string.
        mHttpEventCollector.requestRecords.put(url, record);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        //记录请求中的 IP地址
        String url = call.request().url().toString();
        // Reads the resolved IP of the socket actually connected to, not the hostname.
        String ip = inetSocketAddress.getAddress().getHostAddress();
        mHttpEventCollector.recordServiceIp(url, ip);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        //记录请求中的 IP地址
        String url = call.request().url().toString();
        String ip = inetSocketAddress.getAddress().getHostAddress();
        // Unlike connectEnd, the IP is written straight into the record, and only if callStart
        // already created it.
        Map<String, Object> record = mHttpEventCollector.requestRecords.get(url);
        if (record != null) {
            record.put("service_ip", ip);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        String url = call.request().url().toString();
        // put overwrites, so if OkHttp attempts several routes the last attempt's start time
        // remains.
        mHttpEventCollector.startTimes.put(url, System.currentTimeMillis());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        // The body comes from the original call request, but the headers come from the request
        // passed to this event, the one whose headers were written.
        RequestBody body = call.request().body();
        String content;
        if (body instanceof MultipartBody) {
            content = multipartBody2String((MultipartBody) body);
        } else {
            content = requestBody2String(body);
        }

        //记录请求体和请求头
        String url = call.request().url().toString();
        Headers headers = request.headers();
        // Repeated header names are grouped into one list per name.
        Map<String, List<String>> headMap = headers.toMultimap();

        mHttpEventCollector.recordRequest(url, content, headMap);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        //记录返回数据的size
        String url = call.request().url().toString();
        Map<String, Object> record = mHttpEventCollector.requestRecords.get(url);
        if (record != null) {
            // byteCount is the total number of response body bytes read.
            record.put("response_size", byteCount);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        //记录返回的状态码
        String url = call.request().url().toString();
        int code = response.code();
        Map<String, Object> record = mHttpEventCollector.requestRecords.get(url);
        if (record != null) {
            record.put("status_code", code);
        }
    }
}
