/*
 * Response is a plain result holder whose status code, body, message, headers and throwable are
 * filled in through package-level setters and read through public getters. Only the code feeds any
 * logic, through isSuccessful.
 */
package com.mitenia;

import java.util.List;
import java.util.Map;

public class Response {
    private int code;
    private ResponseBody body;
    private String message;
    private Map<String, List<String>> headers;
    private Throwable throwable;

    public int code() {
        return code;
    }

    public ResponseBody body() {
        return body;
    }

    public String message() {
        return message;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public Throwable throwable() {
        return throwable;
    }

    protected void setCode(int code) {
        this.code = code;
    }

    protected void setBody(ResponseBody body) {
        this.body = body;
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    protected void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    protected void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public boolean isSuccessful() {
        // Any 2xx status counts, so 200 and 204 give true while 199, 304 and a never-set code of 0
        // give false.
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", body=" + body +
                ", message='" + message + '\'' +
                ", headers=" + headers +
                ", throwable=" + throwable +
                '}';
    }
}
