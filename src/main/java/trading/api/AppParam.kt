/*
 * Points the shared decoding request at the appParam path on ApiUrls.instance.userUrl.
 */
package trading.api

import app.trading.config.ApiUrls

class AppParam : BaseTradingRequest() {
    override fun setBaseUrl(): String = ApiUrls.instance.userUrl
    override fun setUrl(): String = "/pb/api/user/v1/appParam"
}
