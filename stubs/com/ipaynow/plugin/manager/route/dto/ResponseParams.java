package com.ipaynow.plugin.manager.route.dto;

/** Stand-in for the NowPay plugin's result (see com.ipaynow.plugin.api.IpaynowPlugin). */
public class ResponseParams {
    /** 00 成功，01 失败，02 取消，03 未知 */
    public String respCode = "";
    public String respMsg = "";
}
