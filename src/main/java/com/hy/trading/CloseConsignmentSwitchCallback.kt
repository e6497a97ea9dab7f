/*
 * Reports the result of a CloseConsignmentSwitch request through a BaseCallback that may be null,
 * in which case every outcome is silently dropped.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.CloseConsignmentSwitch

class CloseConsignmentSwitchCallback(private val baseCallback: BaseCallback?, private val request: CloseConsignmentSwitch) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        // Success needs a non-null envelope and non-null data; anything else becomes onError with
        // code -100, and the value passed on success is request.lastResponse.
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
