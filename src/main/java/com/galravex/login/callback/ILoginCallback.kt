/*
 * Success carries the LoginBean; failure carries an int code and a message.
 */
package com.galravex.login.callback

import com.galravex.login.bean.LoginBean

/**
 * 登录回调
 */
interface ILoginCallback {
    fun loginSuccess(data: LoginBean)

    fun loginDefeat(code: Int, msg: String)
}
