/*
 * Binds the onShelf path under ApiUrls.instance.exchangeUrl to shared response decoding.
 */
package trading.api

import app.trading.config.ApiUrls

class OnShelf : BaseTradingRequest() {
    override fun setBaseUrl(): String = ApiUrls.instance.exchangeUrl
    override fun setUrl(): String = "/df/api/exchange/v1/onShelf"
}
