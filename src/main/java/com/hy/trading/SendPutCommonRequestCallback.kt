/*
 * Delivers the outcome of a CustomUrlRequest to a BaseCallback, which may be null, in which case
 * every branch does nothing.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.CustomUrlRequest

class SendPutCommonRequestCallback(private val baseCallback: BaseCallback?, private val request: CustomUrlRequest) :
    AbsBaseRequest.CallBack<ResponseBean<Any>>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        if (data != null && data.data != null) {
            data.data?.let {
                // On success the listener receives request.lastResponse; the checked data value
                // only decides which branch runs.
                baseCallback?.onSuccess(request.lastResponse)
            }
            return
        }
        baseCallback?.onError(-100, "接口数据错误，请稍后重试")
    }

}
