/*
 * One nullable text field, which defaults to an empty string.
 */
package com.galravex.login.bean

/**
 * 实名认证说明文本
 */
class RealNameDescBean {
    var str: String? = ""
}
