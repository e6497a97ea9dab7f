/*
 * Forwards an OrderPlace request's outcome to an optional BaseCallback, turning server failures
 * and empty payloads into errors and anything else into success.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.OrderPlace

class PlaceOrderCallback(
    private val baseCallback: BaseCallback?,
    private val request: OrderPlace
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        // Both a null response and null data lead to error -100; for non-null data,
        // request.lastResponse is what the caller receives.
        if (data == null || data.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
        } else {
            if (data.data != null) {
                baseCallback?.onSuccess(request.lastResponse)
            }
        }
    }
}
