/*
 * Converts a trading request's network outcome into BaseCallback calls, so one callback class can
 * be attached to any BaseTradingRequest subtype.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.BaseTradingRequest

/**
 * Serves both CommodityList and MyCommodity: only the request's lastResponse is read.
 */
class CommodityListCallback(
    private val baseCallback: BaseCallback?,
    private val request: BaseTradingRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    /**
     * Server-side failures keep their own code and msg.
     */
    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        // A missing envelope or payload becomes code -100 instead of an empty success.
        if (data == null || data.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
        } else {
            if (data.data != null) {
                baseCallback?.onSuccess(request.lastResponse)
            }
        }
    }
}
