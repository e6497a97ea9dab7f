/*
 * Turns the network outcome of a GameCommodityCount request into BaseCallback calls, passing
 * server failures through and reporting onSuccess with request.lastResponse when the response has
 * data.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.GameCommodityCount

class GameSellCommodityCountCallback(private val baseCallback: BaseCallback?, private val request: GameCommodityCount) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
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
                // Covers a null envelope and a null payload alike, both as code -100 with a fixed
                // message; a null baseCallback drops it.
                baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            }
        }
    }
}
