/*
 * Targets /api/user/logOff under the current domain config's base URL; the rest comes from
 * AbsBaseRequest.
 */
package sdk.module.login.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 申请注销账号
 */
internal class AccountLogOffRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/logOff"
    }
}
