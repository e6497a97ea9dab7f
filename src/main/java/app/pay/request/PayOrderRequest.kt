package app.pay.request

import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.pay.utils.PayWayConstants

internal class PayOrderRequest : AbsBaseRequest() {
    override fun setUrl(): String {
        return "/api/pay/orderCreate"
    }

    override fun setBaseUrl(): String {
        // Pay types 24 and 22 go to the union-pay base URL; all others use baseURLPay.
        return if (PayWayConstants.PAY_TYPE == 24 || PayWayConstants.PAY_TYPE == 22) {
            currentDomainConfig.baseURLUnionPay
        } else {
            currentDomainConfig.baseURLPay
        }
    }
}
