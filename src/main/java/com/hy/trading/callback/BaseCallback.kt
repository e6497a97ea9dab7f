/*
 * SendSmsCallback is an alias of this interface, so one implementation serves both.
 */
package com.hy.trading.callback

/**
 * Answers a trading call: the whole envelope as JSON on success, or the server's code and message.
 */
interface BaseCallback {
    fun onSuccess(result: String)

    fun onError(code: Int, msg: String)
}
