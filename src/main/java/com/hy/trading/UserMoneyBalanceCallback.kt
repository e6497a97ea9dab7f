/*
 * Turns network outcomes for a UserBalance request into BaseCallback calls; nothing is reported
 * when baseCallback is null.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.UserBalance

class UserMoneyBalanceCallback(
        private val baseCallback: BaseCallback?,
        private val request: UserBalance): AbsBaseRequest.CallBack<ResponseBean<Any>>() {
    /**
     * Success hands on request.lastResponse, not the response payload; the payload only has to be
     * non-null.
     */
    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        if (null != data && null != data.data) {
            if (null != data.data){
                baseCallback?.onSuccess(request.lastResponse)
            }
        } else {
            // Local code -100 covers both a null response and a null payload.
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
        }
    }

    override fun onRequestDefeat(data: ResponseBean<*>) {
        // Server failures pass their code and message through unchanged.
        baseCallback?.onError(data.code, data.msg)
    }
}
