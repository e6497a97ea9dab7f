/*
 * Request whose whole address is the reserve URL itself, since its path is empty.
 */
package app.stats.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * description ： 动态域名请求
 */
internal class ReserveRequest(appId: String) : AbsBaseRequest(appId) {
    override fun setBaseUrl(): String {
        return currentDomainConfig.reserveURL
    }

    override fun setUrl(): String {
        return ""
    }
}
