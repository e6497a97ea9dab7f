/*
 * Points BaseTradingRequest at the user URL from ApiUrls, fixed once first read, plus the v1
 * userInfo path.
 */
package sh.sh.sh.jw.request

import app.trading.config.ApiUrls
import trading.api.BaseTradingRequest

class UserInfoRequest :BaseTradingRequest(){
    override fun setBaseUrl(): String {
        return ApiUrls.getUserUrl()
    }

    override fun setUrl(): String {
        return "/df/api/user/v1/userInfo"
    }
}
