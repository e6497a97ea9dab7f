/*
 * Request for the stsToken endpoint on the appraisal host, passing the possibly null app id to the
 * base request.
 */
package app.stats.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * description : 清单检测token
 */
internal class AppraisalTokenRequest(appId: String?) : AbsBaseRequest(appId) {
    override fun setBaseUrl(): String {
        return currentDomainConfig.appraisalUrl
    }

    override fun setUrl(): String {
        return "/api/v1/app/stsToken"
    }
}
