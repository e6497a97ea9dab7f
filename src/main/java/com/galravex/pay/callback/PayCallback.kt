/*
 * Reports a payment channel's outcome with no details, only success or failure.
 */
package com.galravex.pay.callback

/**
 * 支付渠道结果回调（支付页内部使用）
 */
interface PayCallback {
    fun payResultSuccess()

    fun payResultError()
}
