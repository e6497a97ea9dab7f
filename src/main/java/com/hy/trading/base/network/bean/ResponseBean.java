package com.hy.trading.base.network.bean;

/**
 * The answer envelope of the trading server: {"code":..,"msg":..,"data":..}.
 */
public class ResponseBean<T> {

    private int code;

    private String msg = "";

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseBean{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
