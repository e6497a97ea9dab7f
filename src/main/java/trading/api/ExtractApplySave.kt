/*
 * Binds the extractApply save path under ApiUrls.instance.extractUrl to shared decoding.
 */
package trading.api

import app.trading.config.ApiUrls

class ExtractApplySave : BaseTradingRequest() {
    override fun setBaseUrl(): String = ApiUrls.instance.extractUrl
    override fun setUrl(): String = "/pt/api/extractApply/v1/save"
}
