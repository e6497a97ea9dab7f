/*
 * Relays a TakeBackRole request's result to a BaseCallback, copying server failure codes and
 * messages through unchanged.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.TakeBackRole

class TakeBackRoleCallback(private val baseCallback: BaseCallback?, private val request: TakeBackRole) :
    AbsBaseRequest.CallBack<ResponseBean<Any>>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        if (data != null && data.data != null) {
            data.data?.let {
                baseCallback?.onSuccess(request.lastResponse)
            }
            return
        }
        // Reached only for a null body or null data, this reports code -100 with a fixed message.
        baseCallback?.onError(-100, "接口数据错误，请稍后重试")
    }

}
