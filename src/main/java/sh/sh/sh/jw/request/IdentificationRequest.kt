/*
 * Points AbsBaseRequest, not BaseTradingRequest, at the user URL from ApiUrls plus the v1
 * identification path; the URL is fixed once first read.
 */
package sh.sh.sh.jw.request

import app.trading.config.ApiUrls
import com.hy.trading.base.network.AbsBaseRequest

class IdentificationRequest :AbsBaseRequest(){
    override fun setBaseUrl(): String {
        return ApiUrls.getUserUrl()
    }

    override fun setUrl(): String {
        return "/df/api/user/v1/identification"
    }
}
