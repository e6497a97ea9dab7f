/*
 * Request carries an HTTP method, URL, timeouts, headers, tags and an optional body, and is made
 * only through its Builder. Builder.build turns the raw url plus query parameters into an HttpUrl
 * once. execute and enqueue take a URLHttpClient, stamp the request with an id from that client's
 * counter, fill any unset timeout from the client's defaults, and then hand the request to a
 * RealCall. newBuilder copies field references, not contents, so a copied builder and the original
 * request share the same header and tag maps.
 */
package com.mitenia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Request {

    public String method;
    public HttpUrl httpUrl;
    public int connectTimeOutMillis;
    public int readTimeOutMillis;
    public Map<String, List<String>> headers;
    public Map<Class<?>, Object> tags;
    public RequestBody requestBody;

    protected long requestId;

    private Request(Builder builder) {
        this.httpUrl = builder.httpUrl;
        this.connectTimeOutMillis = builder.connectTimeOutMillis;
        this.readTimeOutMillis = builder.readTimeOutMillis;
        this.method = builder.method;
        // The builder's map object itself is kept, so later header changes made through a builder
        // from newBuilder also show up in this request.
        this.headers = builder.headers;
        this.tags = builder.tags;
        this.requestBody = builder.requestBody;
        this.requestId = builder.requestId;
    }

    /**
     * httpUrl is copied but url and urlParams are not, so build() on this builder skips the
     * url-to-HttpUrl step and calling url() on it does not change the resulting URL.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.method = this.method;
        builder.httpUrl = this.httpUrl;
        builder.connectTimeOutMillis = this.connectTimeOutMillis;
        builder.readTimeOutMillis = this.readTimeOutMillis;
        builder.headers = this.headers;
        builder.tags = this.tags;
        builder.requestBody = this.requestBody;
        builder.requestId = this.requestId;
        return builder;
    }

    public Object getTag() {
        // Object.class is the key that addTag(T) stores under, so this returns the tag added
        // without an explicit type.
        return tags == null ? null : tags.get(Object.class);
    }

    public Object getTag(Class<?> type) {
        return type == null || tags == null ? null : tags.get(type);
    }

    protected List<String> getHeader(String name) {
        // Returns null both when no headers were added and when the name is absent, so callers
        // cannot tell those cases apart.
        return headers == null || headers.isEmpty() ? null : headers.get(name);
    }

    protected Response execute(URLHttpClient client) {
        return startCall(client, null, false);
    }

    protected void enqueue(URLHttpClient client, CallBack callback) {
        startCall(client, callback, true);
    }

    private Response startCall(URLHttpClient client, CallBack callback, boolean isEnqueue) {
        HttpUtil.checkNotNull(client, HttpConstant.EXCEPTION_MSG_URL_HTTP_CLIENT_NULL);
        // getAndIncrement returns the value before the increment, so a new client's first request
        // gets id 0, the next gets 1, and so on; running the same Request again overwrites its id
        // with a fresh one.
        requestId = client.requestIdAtomic.getAndIncrement();
        // This writes into the request's own fields, so after the first call with client A, a
        // later call with client B keeps A's timeouts.
        setTimeOut(client);
        Call call = new RealCall(client, this);
        Response response = null;
        // In the async path nothing is returned here, so callers of enqueue get their result only
        // through the callback.
        if (isEnqueue) {
            call.enqueue(callback);
        } else {
            response = call.execute();
        }
        return response;
    }

    private void setTimeOut(URLHttpClient client) {
        // Only values of zero or below count as unset; for example, a request built with
        // connectTimeOut(5000) keeps 5000, while one left at 0 takes the client's value.
        if (connectTimeOutMillis <= 0) {
            connectTimeOutMillis = client.connectTimeOutMillis;
        }
        if (readTimeOutMillis <= 0) {
            readTimeOutMillis = client.readTimeOutMillis;
        }
    }

    public static class Builder {
        /**
         * Without a call to get, post or put, the request goes out as GET.
         */
        private String method = HttpConstant.METHOD_GET;
        private int connectTimeOutMillis;
        private int readTimeOutMillis;
        private String url;
        private Map<String, Object> urlParams;
        private HttpUrl httpUrl;
        // key : String 类型
        private Map<String, List<String>> headers;
        // key : 不能是基本类型
        private Map<Class<?>, Object> tags;
        private RequestBody requestBody;
        private long requestId;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder connectTimeOut(int connectTime) {
            this.connectTimeOutMillis = HttpUtil.toMillis(connectTime, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder connectTimeOut(int connectTime, TimeUnit unit) {
            this.connectTimeOutMillis = HttpUtil.toMillis(connectTime, unit);
            return this;
        }

        public Builder readTimeOut(int readTime) {
            this.readTimeOutMillis = HttpUtil.toMillis(readTime, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder readTimeOut(int readTime, TimeUnit unit) {
            this.readTimeOutMillis = HttpUtil.toMillis(readTime, unit);
            return this;
        }

        public Builder addHeader(String name, String value) {
            saveHeaderInfo(name, value, false);
            return this;
        }

        public Builder addHeader(Map<String, String> headers) {
            if (headers != null && !headers.isEmpty()) {
                Set<Map.Entry<String, String>> set = headers.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    addHeader(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public Builder setHeader(String name, String value) {
            saveHeaderInfo(name, value, true);
            return this;
        }

        public Builder setHeader(Map<String, String> headers) {
            if (headers != null && !headers.isEmpty()) {
                Set<Map.Entry<String, String>> set = headers.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    setHeader(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }


        public Builder removeHeader(String name) {
            if (headers != null && !headers.isEmpty() && !HttpUtil.isEmpty(name)) {
                // Removing by name drops every value stored under that name in one step.
                headers.remove(name);
            }
            return this;
        }

        public <T> Builder addTag(T tag) {
            return addTag(Object.class, tag);
        }

        /**
         * The Class<? super T> bound lets a tag be stored under one of its supertypes; a second
         * tag with the same key replaces the first, and a null type or tag is ignored.
         */
        public <T> Builder addTag(Class<? super T> type, T tag) {
            if (type != null && tag != null) {
                if (tags == null) {
                    tags = new HashMap<>();
                }
                tags.put(type, tag);
            }
            return this;
        }

        public Builder get() {
            this.method = HttpConstant.METHOD_GET;
            return this;
        }

        public Builder get(Map<String, Object> urlParams) {
            this.method = HttpConstant.METHOD_GET;
            // The parameters are not encoded here; they are merged into the url only in build().
            this.urlParams = urlParams;
            return this;
        }

        public Builder post(RequestBody requestBody) {
            this.method = HttpConstant.METHOD_POST;
            // The body is kept even if get() is called afterwards, since get only resets the
            // method.
            this.requestBody = requestBody;
            return this;
        }

        public Builder put(RequestBody requestBody) {
            this.method = HttpConstant.METHOD_PUT;
            this.requestBody = requestBody;
            return this;
        }

        public Request build() {
            // The url and parameters are combined only when no HttpUrl exists yet, which is the
            // case for a fresh Builder but not for one from newBuilder.
            if (httpUrl == null) {
                httpUrl = HttpUrl.toHttpUrl(HttpUtil.appendUrlAndParams(url, urlParams));
            }
            return new Request(this);
        }

        private void saveHeaderInfo(String name, String value, boolean isSetHeader) {
            // A header with an empty name or value is dropped without error.
            if (HttpUtil.isEmpty(name) || HttpUtil.isEmpty(value)) {
                return;
            }
            // The map is created lazily, so a request with no headers keeps headers null, which
            // getHeader handles.
            if (headers == null) {
                headers = new HashMap<>();
            }
            HttpUtil.saveHeader(headers, name, value, isSetHeader);
        }
    }
}
