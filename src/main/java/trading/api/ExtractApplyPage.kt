/*
 * Binds the extractApply page path under ApiUrls.instance.extractUrl to shared decoding.
 */
package trading.api

import app.trading.config.ApiUrls

class ExtractApplyPage : BaseTradingRequest() {
    override fun setBaseUrl(): String = ApiUrls.instance.extractUrl
    override fun setUrl(): String = "/pt/api/extractApply/v1/page"
}
