/*
 * Fields default to "" instead of null, though each one accepts null.
 */
package com.galravex.login.bean

/**
 * 找回密码返回数据
 */
class ChangePhoneBean {
    var uid: String? = ""
    var username: String? = ""
    var mobile: String? = ""
}
