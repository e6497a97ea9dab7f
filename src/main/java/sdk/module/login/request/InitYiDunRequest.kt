/*
 * Targets /api/user/yidunInit under the current domain config's base URL; the rest comes from
 * AbsBaseRequest.
 */
package sdk.module.login.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 易盾一键登录初始化（开关与businessId）
 */
internal class InitYiDunRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/yidunInit"
    }
}
