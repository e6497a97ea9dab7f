/*
 * One no-argument notification that the player has logged out.
 */
package com.galravex.login.callback

/**
 * 退出登录回调
 */
interface ILogoutCallback {
    fun logout()
}
