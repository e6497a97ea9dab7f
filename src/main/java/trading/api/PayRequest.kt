/*
 * Uses ApiUrls.payUrl.value as base, and setUrl decodes a fixed Base64 string with NO_WRAP into a
 * UTF-8 path on every call.
 */
package trading.api

import android.util.Base64

import app.trading.config.ApiUrls

class PayRequest : BaseTradingRequest() {
    override fun setBaseUrl(): String = ApiUrls.payUrl.value

    override fun setUrl(): String {
        val encodedPath = "L3B0L2FwaS9wYXkvdjEvd2FwL2FsaXBheQ=="
        val decodedBytes = Base64.decode(encodedPath.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        return String(decodedBytes, Charsets.UTF_8)
    }
}
