/*
 * Carries one call's request along a fixed list of interceptors. Links never change: the call and
 * the list are shared, and each new link differs only in its request and index.
 */
package com.mitenia;

import java.io.IOException;
import java.util.List;

/**
 * Each proceed() runs the interceptor at index with a new chain positioned after it, so one
 * interceptor may proceed more than once (a retry).
 */
class RealInterceptorChain implements Interceptor.Chain {

    private final Call call;
    private final Request request;
    private final List<Interceptor> interceptors;
    private final int index;

    RealInterceptorChain(Call call, Request request, List<Interceptor> interceptors, int index) {
        this.call = call;
        this.request = request;
        this.interceptors = interceptors;
        this.index = index;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        Interceptor interceptor = interceptors.get(index);
        // The next interceptor sees the request passed in here, not this link's own, so rewrites
        // such as BridgeInterceptor's flow on down the chain.
        Response response = interceptor.intercept(new RealInterceptorChain(call, request, interceptors, index + 1));
        // A null from an interceptor is handed to HttpUtil.throwIOException with the
        // interceptor-null message instead of going back up.
        if (response == null) {
            HttpUtil.throwIOException(HttpConstant.EXCEPTION_MSG_INTERCEPTOR_RESPONSE_NULL);
        }
        return response;
    }

    @Override
    public Call call() {
        return call;
    }
}
