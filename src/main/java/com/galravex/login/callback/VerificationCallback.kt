/*
 * One success notification that carries an int code.
 */
package com.galravex.login.callback

/**
 * 验证码校验回调
 */
interface VerificationCallback {
    fun verificationSuccess(code: Int)
}
