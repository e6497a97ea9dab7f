/*
 * Points BaseTradingRequest at the user URL from ApiUrls, fixed once first read, plus the v1
 * loginOut path.
 */
package sh.sh.sh.jw.request

import app.trading.config.ApiUrls
import trading.api.BaseTradingRequest

class LoginOutRequest :BaseTradingRequest(){
    override fun setBaseUrl(): String {
        return  ApiUrls.getUserUrl()
    }

    override fun setUrl(): String {
        return "/df/api/user/v1/loginOut"
    }
}
