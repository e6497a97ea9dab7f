/*
 * Couples one WebView with a page-URL supplier. init enables JavaScript and registers Bridge as
 * TradingSDK; open() loads the page and close() unloads it. The opened flag is the only state
 * between them and makes open() run once per close. Page calls go to TradingSDKManager together
 * with this host, and securityZone and screenshot are fields the owning window sets for the page
 * to read.
 */
package trading.sdk.core.view

import android.annotation.SuppressLint
import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.trading.config.AppConfig
import com.hy.trading.TradingSDKManager
import sh.sh.sh.aml.urls.PreCommodityUrl
import sh.sh.sh.aml.urls.PreShelvesUrl
import sh.sh.sh.aml.urls.ProdCommodityUrl
import sh.sh.sh.aml.urls.ProdShelvesUrl
import sh.sh.sh.aml.urls.TestCommodityUrl
import sh.sh.sh.aml.urls.TestShelvesUrl

/**
 * A trading page in a WebView: loads the page when opened, lets it call the router through the
 * JavaScript interface "TradingSDK", and takes scripts back through EvaluateJsTask.
 */
@SuppressLint("SetJavaScriptEnabled")
class TradingWebHost(val mContext: Activity, val webView: WebView, private val page: () -> String) {

    var securityZone = false
    var screenshot = ""
    /**
     * True from the load in open() until close(); it keeps repeated open() calls from reloading
     * the page.
     */
    private var opened = false

    init {
        webView.settings.javaScriptEnabled = true
        // Registered in init, before any load, because an interface added to a WebView becomes
        // visible to pages only from their next load.
        webView.addJavascriptInterface(Bridge(), "TradingSDK")
    }

    /** Loads the page, once until the next close(). */
    fun open() {
        if (!opened) {
            opened = true
            // page is a supplier, so the URL is taken afresh on every open rather than fixed at
            // construction.
            webView.loadUrl(page())
        }
    }

    fun close() {
        opened = false
        webView.stopLoading()
        // Loading about:blank replaces the page, so its scripts stop running until the next
        // open().
        webView.loadUrl("about:blank")
    }

    /** What the page calls; it runs on the WebView's bridge thread. */
    inner class Bridge {
        @JavascriptInterface
        fun call(name: String, json: String) = TradingSDKManager.call(this@TradingWebHost, name, json)

        @JavascriptInterface
        fun getGameInfo(): String = AppConfig.gameInfoJson

        @JavascriptInterface
        fun isSecurityZone(): Boolean = securityZone

        @JavascriptInterface
        fun getScreenshot(): String = screenshot
    }

    companion object {
        /** The build's environment, as in ApiUrls: a "release" build takes the prod pages. */
        private const val ENVIRONMENT = "release"

        /**
         * Returns the supplier itself; TradingWebHost calls it on each open().
         */
        fun commodityPage(): () -> String = when (ENVIRONMENT) {
            "test" -> TestCommodityUrl
            "pre" -> PreCommodityUrl
            else -> ProdCommodityUrl
        }

        fun shelvesPage(): () -> String = when (ENVIRONMENT) {
            "test" -> TestShelvesUrl
            "pre" -> PreShelvesUrl
            else -> ProdShelvesUrl
        }
    }
}
