/*
 * Binds the orderStatus path under ApiUrls.instance.exchangeUrl to the shared response decoding.
 */
package trading.api

import app.trading.config.ApiUrls

class OrderStatus : BaseTradingRequest() {
    override fun setBaseUrl(): String = ApiUrls.instance.exchangeUrl
    override fun setUrl(): String = "/df/api/exchange/v1/orderStatus"
}
