/*
 * Request for the user IP endpoint on the ip host, built with a non-null app id.
 */
package app.stats.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * description ： ip请求
 */
internal class IpRequest(appId: String) : AbsBaseRequest(appId) {
    override fun setBaseUrl(): String {
        return currentDomainConfig.ipUrl
    }

    override fun setUrl(): String {
        return "/api/user/ip"
    }
}
