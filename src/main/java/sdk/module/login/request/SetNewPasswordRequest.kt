/*
 * Points an AbsBaseRequest at the set-new-password endpoint, resolved against the current domain
 * config's base URL.
 */
package sdk.module.login.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 设置新密码（tmpToken）
 */
internal class SetNewPasswordRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/setNewPassword"
    }
}
