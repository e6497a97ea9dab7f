/*
 * Abstract contract for a request call: it runs either synchronously, returning a Response, or
 * asynchronously, reporting through a CallBack.
 */
package com.mitenia;

public abstract class Call {
    /**
     * 回调
     */
    protected abstract void enqueue(CallBack responseCallBack);

    /**
     * 执行并返回结果
     */
    protected abstract Response execute();

    public abstract Request getRequest();

    protected abstract EventListener getEventListener();

    protected abstract CallBack getCallBack();

    protected abstract URLHttpClient getURLHttpClient();
}
