/*
 * Two outcomes: an int code with a key on error, or the ChangePhoneBean on success.
 */
package com.galravex.login.callback

import com.galravex.login.bean.ChangePhoneBean

/**
 * 修改密码（找回）回调
 */
interface IChangeCallback {
    fun changeError(code: Int, key: String)

    fun changeSuccess(data: ChangePhoneBean)
}
