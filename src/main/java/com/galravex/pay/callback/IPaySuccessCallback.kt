package com.galravex.pay.callback

/**
 * 支付回调，游戏方实现
 */
interface IPaySuccessCallback {
    /**
     * 支付成功
     * @param payType 支付方式
     * @param order 平台订单号
     */
    fun payResultSuccess(payType: Int, order: String)

    /** 支付失败 */
    fun payResultError(error: String)

    /**
     * 下单成功
     * @param order 平台订单号
     * @param ext 下单接口返回的扩展信息
     */
    fun orderResultSuccess(order: String, payType: Int, ext: String)

    /** 下单失败 */
    fun orderResultError(error: String)
}
