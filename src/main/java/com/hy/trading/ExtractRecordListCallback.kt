/*
 * Forwards the outcome of an ExtractApplyPage request to a BaseCallback; a missing envelope or
 * payload is treated like a failure, while a present payload leads to onSuccess with
 * request.lastResponse.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.ExtractApplyPage

class ExtractRecordListCallback(private val baseCallback: BaseCallback?, private val request: ExtractApplyPage) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        // Keeps the server's own code and msg for the caller.
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        when(data != null && data?.data != null){
            true -> {
                when(data?.data != null){
                    true -> {
                        baseCallback?.onSuccess(request.lastResponse)
                    }
                    else -> {}
                }
            }
            else -> {
                baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            }
        }
    }
}
