/*
 * Builds one line of JavaScript and runs it in the host's WebView. The "window.x &&" guard turns
 * the script into a no-op when the page hasn't defined that handler yet, for example while it is
 * still loading.
 */
package trading.sdk.core.view

import org.json.JSONObject

/**
 * Hands JSON to the page of webHost on the UI thread: onTradingData(json) for the host's data, or
 * onTradingAnswer(call, json) for the answer to a page call. Both arguments go as JS strings.
 */
class EvaluateJsTask(
    private val webHost: TradingWebHost,
    private val json: String,
    private val call: String? = null
) : Runnable {

    override fun run() {
        // JSONObject.quote wraps and escapes each value, so a json of {"a":1} arrives as the
        // string "{\"a\":1}" and the page must parse it itself.
        val script = if (call == null) {
            "window.onTradingData && window.onTradingData(${JSONObject.quote(json)})"
        } else {
            "window.onTradingAnswer && window.onTradingAnswer(${JSONObject.quote(call)}, ${JSONObject.quote(json)})"
        }
        // The null callback means the script's return value is ignored.
        webHost.webView.evaluateJavascript(script, null)
    }
}
