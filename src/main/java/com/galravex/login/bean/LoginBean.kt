/*
 * The flag fields default to 0 or false, so a reply that leaves one out reads as not set; for
 * example, a missing user_cancel lets YiDunLoginListener go straight to saving.
 */
package com.galravex.login.bean

import java.io.Serializable

/**
 * 登录返回数据，字段名即接口返回的key
 */
class LoginBean : Serializable {
    var uid: String? = ""
    var username: String? = ""
    var token: String? = ""
    var isReigster: Int = 0 // 1为新注册账户
    var is_first_login: Boolean? = false
    var user_cancel: Int? = 0 // 1为注销中
    var bind_phone: Int? = 0 // 1为需要绑定手机号
    var mobile: String? = ""
    var ageStatus: Int = 0 // 0为未实名
}
