/*
 * Points BaseTradingRequest at the user URL from ApiUrls, fixed once first read, plus the v1
 * faqList path.
 */
package sh.sh.sh.jw.request

import app.trading.config.ApiUrls
import trading.api.BaseTradingRequest

class FaqListRequest :BaseTradingRequest(){
    override fun setBaseUrl(): String {
        return  ApiUrls.getUserUrl()
    }

    override fun setUrl(): String {
        return "/pb/api/user/v1/faqList"
    }
}
