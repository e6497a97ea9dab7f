/*
 * Mutable holder for a server reply: code and msg describe the outcome, and data carries a payload
 * of type T, such as LoginBean for the login calls. Fields left unset stay 0 or null.
 */
package com.galravex.lib.network.net.bean;

/**
 * The answer envelope of the SDK's servers: {"code":…,"msg":…,"data":…}. A code in 200–299 means
 * success.
 */
public class ResponseBean<T> {

    private int code;
    private String msg;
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

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
