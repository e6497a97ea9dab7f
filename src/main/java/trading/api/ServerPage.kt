/*
 * Binds the public serverPage path under ApiUrls.instance.exchangeUrl to shared decoding.
 */
package trading.api

import app.trading.config.ApiUrls

class ServerPage : BaseTradingRequest() {
    override fun setBaseUrl(): String = ApiUrls.instance.exchangeUrl
    override fun setUrl(): String = "/pb/api/exchange/v1/serverPage"
}
