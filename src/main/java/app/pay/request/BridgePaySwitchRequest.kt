/*
 * Addresses /api/pay/bridgeSwitch under the pay base URL of the current domain config.
 */
package app.pay.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 桥接支付开关
 */
internal class BridgePaySwitchRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURLPay
    }

    override fun setUrl(): String {
        return "/api/pay/bridgeSwitch"
    }
}
