/*
 * Targets /api/user/realNameDesc under the current domain config's base URL; the rest comes from
 * AbsBaseRequest.
 */
package gmsdk.common.core.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 实名认证说明文本
 */
internal class RealNameDescRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/realNameDesc"
    }
}
