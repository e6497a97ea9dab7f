/*
 * Hands the result of an ExtractApplyUserInfo request to a BaseCallback: failures keep the
 * server's code and msg, and successes are checked for a non-null payload first.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.ExtractApplyUserInfo

class ExtractAccountInfoCallback(private val baseCallback: BaseCallback?, private val request: ExtractApplyUserInfo) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        when(data != null && data?.data != null){
            true -> {
                when(data?.data != null){
                    true -> {
                        // What the caller receives is request.lastResponse, read from the request
                        // object at this point, not the parsed data.data.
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
