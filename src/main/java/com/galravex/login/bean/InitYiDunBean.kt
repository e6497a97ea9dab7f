/*
 * Nullable fields default to "" and 0, so a missing switch value does not equal 1.
 */
package com.galravex.login.bean

/**
 * 易盾一键登录初始化返回数据（字段switch在Java中无法声明）
 */
class InitYiDunBean {
    var businessId: String? = ""
    var switch: Int? = 0 // 1为开启一键登录
    var firstShow: Int? = 0 // 1为优先显示一键登录
}
