/*
 * Bridges the network callback of a CheckUser request to a BaseCallback, mapping server failures
 * and malformed successes to onError and well-formed successes to onSuccess.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.CheckUser

class CheckUserCallback(private val baseCallback: BaseCallback?, private val request: CheckUser ) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        // For example, a response with data = null still arrives as a success but takes the else
        // branch and ends in onError(-100, ...).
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
