/*
 * Targets /api/user/checkSmsCode under the current domain config's base URL; the rest comes from
 * AbsBaseRequest.
 */
package sdk.module.login.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 校验短信验证码，返回设置新密码用的tmpToken
 */
internal class CheckSmsCodeRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/checkSmsCode"
    }
}
