/*
 * URLHttpClient holds shared settings for requests: default timeouts, log level, interceptors, an
 * event listener factory and a counter that gives each request its id. execute and enqueue check
 * the request and then pass this client to the request, which does the rest. enqueue creates the
 * connection pool lazily and execute never does; release shuts the pool down and empties the
 * interceptor list, and a later enqueue then creates a new pool.
 */
package com.mitenia;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class URLHttpClient {

    /**
     * Created when the client is constructed and bound to the main thread's looper.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected int connectTimeOutMillis;
    protected int readTimeOutMillis;
    protected LogLevel level;
    protected List<Interceptor> interceptors;
    protected ConnectionPool connectionPool;
    protected EventListener.Factory eventListenerFactory;

    protected AtomicLong requestIdAtomic;


    private URLHttpClient(Builder builder) {
        // Only an exact 0 from the builder is swapped for the library default; any other value,
        // negative included, is kept.
        if ((this.connectTimeOutMillis = builder.connectTimeOutMillis) == 0) {
            this.connectTimeOutMillis = HttpConstant.CONNECT_TIME_OUT;
        }
        if ((this.readTimeOutMillis = builder.readTimeOutMillis) == 0) {
            this.readTimeOutMillis = HttpConstant.READ_TIME_OUT;
        }
        this.level = builder.level;
        // The builder's list itself is kept, so it is null when no interceptor was added and is
        // the same list that release later clears.
        this.interceptors = builder.interceptors;
        this.eventListenerFactory = builder.eventListenerFactory;
        // Each client starts its own counter at 0, so request ids are unique per client, not
        // across clients.
        this.requestIdAtomic = new AtomicLong();
    }

    public Response execute(Request request) {
        HttpUtil.checkNotNull(request, HttpConstant.EXCEPTION_MSG_REQUEST_NULL);
        return request.execute(this);
    }

    public void enqueue(Request request, CallBack callback) {
        HttpUtil.checkNotNull(request, HttpConstant.EXCEPTION_MSG_REQUEST_NULL);
        // The pool is created on the first enqueue only, so a client used just for execute never
        // has one.
        if (connectionPool == null) {
            this.connectionPool = new ConnectionPool();
        }
        request.enqueue(this, callback);
    }

    public void release() {
        if (connectionPool != null) {
            connectionPool.shutDown();
            // Clearing the field lets the next enqueue build a fresh pool instead of reusing a
            // shut-down one.
            connectionPool = null;
        }
        if (interceptors != null) {
            // Because the list is the one built by the Builder, clearing it also empties it for
            // any client later built from the same Builder.
            interceptors.clear();
            interceptors = null;
        }
    }

    public static class Builder {
        private int connectTimeOutMillis = 0;
        private int readTimeOutMillis = 0;
        /**
         * With no call to logLevel, the client uses NONE.
         */
        private LogLevel level = LogLevel.NONE;
        private EventListener.Factory eventListenerFactory;
        private List<Interceptor> interceptors;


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

        public Builder logLevel(LogLevel level) {
            this.level = level;
            return this;
        }


        public Builder addInterceptor(Interceptor interceptor) {
            // Null interceptors are skipped, and the list is created only when the first one is
            // added.
            if (interceptor != null) {
                if (interceptors == null) {
                    interceptors = new ArrayList<>();
                }
                interceptors.add(interceptor);
            }
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory factory) {
            this.eventListenerFactory = factory;
            return this;
        }

        public URLHttpClient build(){
            return new URLHttpClient(this);
        }
    }
}
