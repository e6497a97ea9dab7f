/*
 * Relays the result of a CoinType request to a BaseCallback; the expected body carries a list,
 * though the list itself is not passed on.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.CoinType

class SaleCurrencyListCallback(private val baseCallback: BaseCallback?, private val request: CoinType) :
    AbsBaseRequest.CallBack<ResponseBean<ArrayList<Any>>>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<ArrayList<Any>>?) {
        if (data != null && data.data != null) {
            data.data?.let {
                baseCallback?.onSuccess(request.lastResponse)
            }
            return
        }
        // A null body or null list ends here with code -100 and a fixed message.
        baseCallback?.onError(-100, "接口数据错误，请稍后重试")
    }

}
