/*
 * Sends a token login to the tokenLogin endpoint on the current base URL. The token given at
 * construction is added to this request's headers as X-Token.
 */
package sdk.module.login.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 自动登录：用保存的（或盒子剪贴板中的）X-Token登录
 */
internal class TokenLoginRequest(private val token: String) : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/tokenLogin"
    }

    override fun addRequestHeaders(): Map<String, String> {
        return mapOf("X-Token" to token)
    }
}
