/*
 * Shared constants for HTTP method names, connection and read timeouts, exception messages and the
 * Android log tag that HttpUtil.printLog writes under.
 */
package com.mitenia;

public class HttpConstant {

    protected static final String METHOD_GET = "GET";
    protected static final String METHOD_PUT = "PUT";
    protected static final String METHOD_POST = "POST";

    /**
     * Both timeouts are 1000 * 10 = 10,000 milliseconds, that is ten seconds.
     */
    protected static final int CONNECT_TIME_OUT = 1000 * 10;
    protected static final int READ_TIME_OUT = 1000 * 10;

    public static final String EXCEPTION_MSG_BASE_TYPE_DESERIALIZED = "The base type cannot be deserialized";
    public static final String EXCEPTION_MSG_JSON_FORMAT_INCORRECT = "The json format is incorrect";
    public static final String EXCEPTION_MSG_JSON_EMPTY = "Json is null or empty";
    public static final String EXCEPTION_MSG_OBJECT_NULL = "Object is null";

    /**
     * Protected members are visible only within this package and to subclasses, while the four
     * message strings above are public.
     */
    protected static final String EXCEPTION_MSG_INTERCEPTOR_RESPONSE_NULL = "Interceptor returned response is null";

    protected static final String EXCEPTION_MSG_REQUEST_NULL = "Request is null";
    protected static final String EXCEPTION_MSG_URL_NULL = "Url is null";
    protected static final String EXCEPTION_MSG_URL_HTTP_CLIENT_NULL = "URLHttpClient is null";


    protected static final String LOG_TAG = "httpLog";

}
