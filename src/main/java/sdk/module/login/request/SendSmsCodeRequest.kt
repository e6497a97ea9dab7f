/*
 * Points an AbsBaseRequest at the SMS-code endpoint, on the base URL of the current domain config.
 */
package sdk.module.login.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 发送短信验证码
 */
internal class SendSmsCodeRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/sendSmsCode"
    }
}
