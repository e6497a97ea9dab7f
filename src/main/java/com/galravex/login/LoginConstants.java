/*
 * Plain mutable statics with no synchronisation; isLogin() returns the field of the same name. The
 * error code and message are a fixed pair for reporting bad login parameters.
 */
package com.galravex.login;

/**
 * 登录模块常量
 * Kotlin reads and writes isLogin as a field and also calls isLogin(), so this stays a Java class.
 */
public class LoginConstants {

    /**
     * 登录使用权限，1为可用（由规则接口下发，loginModuleInit写入）
     */
    public static int USE_LOGIN = 0;

    /**
     * 是否已登录
     */
    public static boolean isLogin = false;

    public static boolean isLogin() {
        return isLogin;
    }

    /**
     * 登录参数错误
     */
    public static final int LOGIN_PARAMS_ERROR_CODE = 10001;

    public static final String LOGIN_PARAMS_ERROR_MSG = "登录参数错误，请检查channelId";
}
