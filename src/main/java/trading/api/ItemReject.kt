/*
 * Binds the h5sdk itemReject path under ApiUrls.instance.exchangeUrl to shared decoding.
 */
package trading.api

import app.trading.config.ApiUrls

class ItemReject : BaseTradingRequest() {
    override fun setBaseUrl(): String = ApiUrls.instance.exchangeUrl
    override fun setUrl(): String = "/pb/api/h5sdk/exchange/v1/itemReject"
}
