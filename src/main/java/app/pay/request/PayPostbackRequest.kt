/*
 * Posts an order number to the pay host's postback endpoint. PayPostbackSender builds a fresh
 * PayPostbackRequest on each call, attaches the caller's callback, then sends a POST body holding
 * only order_no; the companion keeps one shared sender.
 */
package app.pay.request

import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.pay.bean.PayResponseBean

/**
 * 支付校验
 */
internal class PayPostbackRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURLPay
    }

    override fun setUrl(): String {
        return "/api/pay/postback"
    }

    class PayPostbackSender {
        fun postback(orderNo: String, callBack: CallBack<ResponseBean<PayResponseBean>>) {
            val payPostbackRequest = PayPostbackRequest()
            payPostbackRequest.setCallBack(callBack)
            val params: MutableMap<String, String> = mutableMapOf()
            params["order_no"] = orderNo
            payPostbackRequest.sendPostRequest(params)
        }

        /**
         * 扫码支付的订单查询，与 [postback] 同一接口。
         */
        fun queryOrder(orderNo: String, callBack: CallBack<ResponseBean<PayResponseBean?>>) {
            val payPostbackRequest = PayPostbackRequest()
            payPostbackRequest.setCallBack(callBack)
            // The body matches postback's; only the callback type differs, allowing a null
            // PayResponseBean.
            payPostbackRequest.sendPostRequest(mutableMapOf("order_no" to orderNo))
        }
    }

    companion object {
        val instance = PayPostbackSender()
    }
}
