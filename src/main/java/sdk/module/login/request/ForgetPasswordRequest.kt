/*
 * Targets /api/user/forgetPassword under the current domain config's base URL; the rest comes from
 * AbsBaseRequest.
 */
package sdk.module.login.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 忘记密码：按账号查询绑定的手机号
 */
internal class ForgetPasswordRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/forgetPassword"
    }
}
