/*
 * Targets /api/user/idCardBind under the current domain config's base URL; the rest comes from
 * AbsBaseRequest.
 */
package gmsdk.common.core.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 绑定身份证（实名认证）
 */
internal class IdCardBindRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/idCardBind"
    }
}
