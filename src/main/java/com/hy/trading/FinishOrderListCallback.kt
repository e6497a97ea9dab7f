/*
 * Reports the outcome of a FinishBuyOrderList request to an optional BaseCallback; each call goes
 * through a safe call, so a null callback drops every result.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.FinishBuyOrderList

class FinishOrderListCallback(
    private val baseCallback: BaseCallback?,
    private val request: FinishBuyOrderList
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        // A missing body or data field becomes error -100; otherwise success carries
        // request.lastResponse rather than the response's own data.
        if (data == null || data.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
        } else {
            if (data.data != null) {
                baseCallback?.onSuccess(request.lastResponse)
            }
        }
    }
}
