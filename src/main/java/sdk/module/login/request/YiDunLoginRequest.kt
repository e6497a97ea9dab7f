/*
 * Points an AbsBaseRequest at the yidunLogin endpoint, resolved against the current domain
 * config's base URL.
 */
package sdk.module.login.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 易盾一键登录（token与accessToken换取登录信息）
 */
internal class YiDunLoginRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/yidunLogin"
    }
}
