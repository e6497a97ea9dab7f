/*
 * Points the shared decoding request at the sendSms path on ApiUrls.instance.userUrl.
 */
package trading.api

import app.trading.config.ApiUrls

class SendSms : BaseTradingRequest() {
    override fun setBaseUrl(): String = ApiUrls.instance.userUrl
    override fun setUrl(): String = "/pb/api/user/v1/sendSms"
}
