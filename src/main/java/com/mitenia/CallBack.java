package com.mitenia;

import java.io.IOException;

/**
 * 接口回调
 */
public abstract class CallBack {

    /**
     * 失败回调
     */
    public abstract void onFailure(int code, String msg , Throwable throwable);

    /**
     * 成功回调
     * @param response 请求结果封装
     */
    public abstract void onResponse(Response response);

    /**
     * 数据下载进度
     * @param fraction 下载进度
     * @param totalLength 总大小
     */
    public void inProgress(float fraction , long totalLength) {}

    /**
     * 文件流写入字节时回调
     * @param src      数据存放数组
     * @param length    字节长度
     * @param contentLength 服务器返回头中Content-Length字段值
     */
    void inResponseBodyBytes(byte[] src, int length, long contentLength) throws IOException {}
}
