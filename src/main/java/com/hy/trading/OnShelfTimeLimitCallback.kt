/*
 * Reports an OnShelfLimit request's result to an optional BaseCallback; a null callback silently
 * drops the result, since every call uses a safe call.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.OnShelfLimit

class OnShelfTimeLimitCallback(
    private val baseCallback: BaseCallback?,
    private val request: OnShelfLimit
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        // Error -100 covers a missing body or data field; otherwise success delivers
        // request.lastResponse instead of data.data.
        if (data == null || data.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
        } else {
            if (data.data != null) {
                baseCallback?.onSuccess(request.lastResponse)
            }
        }
    }
}
