/*
 * Uses the caller-assigned customUrl, empty by default, as path on ApiUrls.instance.baseUrl.
 */
package trading.api

import app.trading.config.ApiUrls

class CustomUrlRequest : BaseTradingRequest() {
    var customUrl: String = ""

    override fun setBaseUrl(): String = ApiUrls.instance.baseUrl
    override fun setUrl(): String = customUrl
}
