/*
 * Forwards the outcome of a CommodityInfo request to an optional BaseCallback, either as an error
 * or as the request's last response.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import trading.api.CommodityInfo

class CommodityInfoCallback(
    private val baseCallback: BaseCallback?,
    private val request: CommodityInfo
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        // A null body or null data field gives error code -100 with a fixed message; otherwise
        // data.data is only null-checked and request.lastResponse is what gets delivered.
        if (data == null || data.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
        } else {
            if (data.data != null) {
                baseCallback?.onSuccess(request.lastResponse)
            }
        }
    }
}
