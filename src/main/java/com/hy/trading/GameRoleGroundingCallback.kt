/*
 * Relays a PublishAccount request's result to a BaseCallback, with the envelope typed as
 * ResponseBean<Boolean>.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.PublishAccount

class GameRoleGroundingCallback(private val baseCallback: BaseCallback?, private val request: PublishAccount) : AbsBaseRequest.CallBack<ResponseBean<Boolean>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Boolean>?) {
        // Only nullness is checked, so data.data = false still passes and leads to
        // onSuccess(request.lastResponse); only a null envelope or a null Boolean gives
        // onError(-100, ...).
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
