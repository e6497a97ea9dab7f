/*
 * Addresses /api/pay/payTypes under the pay base URL of the current domain config.
 */
package app.pay.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 支付方式列表
 */
internal class PayTypesRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURLPay
    }

    override fun setUrl(): String {
        return "/api/pay/payTypes"
    }
}
