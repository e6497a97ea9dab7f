/*
 * Targets /api/user/login under the current domain config's base URL; the rest comes from
 * AbsBaseRequest.
 */
package sdk.module.login.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 账号密码登录
 */
internal class PasswordLoginRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/login"
    }
}
