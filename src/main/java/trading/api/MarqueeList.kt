/*
 * Binds the public marqueeList path under ApiUrls.instance.exchangeUrl to shared decoding.
 */
package trading.api

import app.trading.config.ApiUrls

class MarqueeList : BaseTradingRequest() {
    override fun setBaseUrl(): String = ApiUrls.instance.exchangeUrl
    override fun setUrl(): String = "/pb/api/exchange/v1/marqueeList"
}
