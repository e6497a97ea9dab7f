/*
 * Fetches SDK rule configuration from the same appraisal host as AppraisalTokenRequest, under the
 * sdkRule path.
 */
package app.stats.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * description ：SDK 规则配置
 */
internal class SdkRuleRequest(appId: String?) : AbsBaseRequest(appId) {
    override fun setBaseUrl(): String {
        return currentDomainConfig.appraisalUrl
    }

    override fun setUrl(): String {
        return "/api/v1/app/sdkRule"
    }
}
