/*
 * Builds the order-creation request, choosing its host from the global PayWayConstants.PAY_TYPE at
 * the moment setBaseUrl runs: the union-pay base URL for the WeChat H5 and Ali mini types,
 * otherwise the regular pay base URL.
 */
package app.pay.request

import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.pay.utils.PayWayConstants
import com.galravex.pay.utils.PayWayConstants.UNION_PAY_ALI_MIN
import com.galravex.pay.utils.PayWayConstants.UNION_PAY_WECHAT_H5

internal class PayOrderRequest : AbsBaseRequest() {
    override fun setUrl(): String {
        return "/api/pay/orderCreate"
    }

    override fun setBaseUrl(): String {
        return if (PayWayConstants.PAY_TYPE == UNION_PAY_WECHAT_H5 || PayWayConstants.PAY_TYPE == UNION_PAY_ALI_MIN) {
            currentDomainConfig.baseURLUnionPay
        } else {
            currentDomainConfig.baseURLPay
        }
    }
}
