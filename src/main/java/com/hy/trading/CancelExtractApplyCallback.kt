/*
 * Turns the outcome of an ExtractApplyCancel request into BaseCallback calls, forwarding server
 * failures unchanged and checking successful envelopes before reporting them.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.ExtractApplyCancel

class CancelExtractApplyCallback(private val baseCallback: BaseCallback?, private val request: ExtractApplyCancel) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        when(data != null && data?.data != null){
            true -> {
                when(data?.data != null){
                    true -> {
                        // The payload itself is only tested for null; the value delivered is
                        // request.lastResponse.
                        baseCallback?.onSuccess(request.lastResponse)
                    }
                    else -> {}
                }
            }
            else -> {
                // A null envelope or null data becomes error code -100 with a fixed message, and
                // nothing is reported when baseCallback is null.
                baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            }
        }
    }
}
