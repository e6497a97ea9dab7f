/*
 * Both fields start as empty strings, not null.
 */
package com.galravex.apm.bean;

/**
 * 上报事件附带的用户信息
 */
public class ApmOptions {
    public String userId = "";
    public String serverId = "";
}
