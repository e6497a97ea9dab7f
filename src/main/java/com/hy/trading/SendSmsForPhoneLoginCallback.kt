/*
 * Reports the result of a SendSms request to a SendSmsCallback, expecting a Boolean in the body's
 * data field.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.SendSmsCallback
import trading.api.SendSms

class SendSmsForPhoneLoginCallback(private val sendSmsCallback: SendSmsCallback?, private val request: SendSms) :
    AbsBaseRequest.CallBack<ResponseBean<Boolean>>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        sendSmsCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Boolean>?) {
        // A false Boolean still counts as success here, since only a null data field leads to the
        // -100 error.
        if (data != null && data.data != null) {
            data.data?.let {
                sendSmsCallback?.onSuccess(request.lastResponse)
            }
            return
        }
        sendSmsCallback?.onError(-100, "接口数据错误，请稍后重试")
    }

}
