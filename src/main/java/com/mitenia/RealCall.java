/*
 * Runs one request either on the calling thread (execute) or on the client's connection pool
 * (enqueue), building the interceptor chain each time: client interceptors first, then the bridge,
 * logging and server-call interceptors. Both paths tell the event listener of the start before the
 * chain runs and of end or failure after it, and turn an IOException into a Response carrying that
 * throwable instead of throwing. For enqueue, the result is then posted through the client's
 * handler to the callback.
 */
package com.mitenia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class RealCall extends Call {

    private final URLHttpClient httpClient;
    private final Request request;

    private EventListener eventListener;
    private CallBack callBack;


    protected RealCall(URLHttpClient httpClient, Request request) {
        this.httpClient = httpClient;
        this.request = request;
        EventListener.Factory factory = httpClient.eventListenerFactory;
        // With no factory configured the listener stays null and every listener notification is
        // skipped.
        if (factory != null) {
            this.eventListener = factory.create(this);
        }
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public EventListener getEventListener() {
        return eventListener;
    }

    @Override
    protected URLHttpClient getURLHttpClient() {
        return httpClient;
    }

    @Override
    protected CallBack getCallBack() {
        return callBack;
    }

    @Override
    protected void enqueue(CallBack callBack) {
        this.callBack = callBack;
        callStart();
        httpClient.connectionPool.execute(() -> {
            // This empty Response is kept only when the chain throws IOException, so the callback
            // still receives a failed response with the error attached.
            Response response = new Response();
            try {
                response = getResponseWithInterceptorChain();
            } catch (IOException e) {
                e.printStackTrace();
                response.setThrowable(e);
            }
            callEndOrFailed(response);
            mainThreadCallBack(response);
        });
    }

    @Override
    protected Response execute() {
        callStart();
        Response response = new Response();
        try {
            response = getResponseWithInterceptorChain();
        } catch (IOException e) {
            e.printStackTrace();
            response.setThrowable(e);
        }
        callEndOrFailed(response);
        return response;
    }

    private Response getResponseWithInterceptorChain() throws IOException {
        List<Interceptor> interceptors = new ArrayList<>();
        List<Interceptor> clientInterceptors = httpClient.interceptors;
        if (clientInterceptors != null) {
            interceptors.addAll(clientInterceptors);
        }
        interceptors.add(new BridgeInterceptor());
        interceptors.add(new HttpLoggingInterceptor(httpClient.level));
        interceptors.add(new CallServerInterceptor());
        // The chain starts at index 0, so client interceptors see the request first and
        // CallServerInterceptor comes last.
        Interceptor.Chain chain = new RealInterceptorChain(this, request, interceptors, 0);
        return chain.proceed(request);
    }

    private void mainThreadCallBack(Response response) {
        if (callBack == null) {
            return;
        }

        httpClient.handler.post(() -> {
            // isSuccessful decides between onResponse and onFailure here, just as it decides
            // between callEnd and callFailed below.
            if (response.isSuccessful()) {
                callBack.onResponse(response);
            } else {
                callBack.onFailure(response.code(), response.message(), response.throwable());
            }
        });
    }

    private void callStart() {
        if (eventListener != null) {
            eventListener.callStart(this);
        }
    }

    private void callEndOrFailed(Response response) {
        if (eventListener == null) {
            return;
        }

        if (response.isSuccessful()) {
            eventListener.callEnd(this);
        } else {
            eventListener.callFailed(this, response.throwable());
        }
    }

}
