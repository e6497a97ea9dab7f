/*
 * Base class for the trading popups: a subclass picks the gravity, width and height, and init
 * binds the layout's WebView to a TradingWebHost on the commodity page. show() and close() pair
 * loading the host's page with the popup's visibility. sendData pushes scripts into the page,
 * while the two setters fill fields that the page's bridge reads back.
 */
package trading.sdk.core.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.PopupWindow
import com.galravex.lib.util.ProxyUtils

/**
 * The trading window over the game: the market's commodity page in a WebView. close() leaves it
 * re-showable; show() loads the page again after a close.
 */
abstract class TradingH5PopWindow(activity: Activity, private val gravity: Int, width: Int, height: Int) :
    PopupWindow(width, height) {

    val webHost: TradingWebHost

    init {
        val view = LayoutInflater.from(activity).inflate(ProxyUtils.getLayout(activity, "trading_h5_pop_window"), null)
        webHost = TradingWebHost(activity, view.requireViewById<WebView>(ProxyUtils.getControl(activity, "trading_web_view")),
            TradingWebHost.commodityPage())
        contentView = view
        // A focusable PopupWindow receives key events, which text input inside the page needs.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show() {
        // The host loads the page only when it isn't open already, so showing again without a
        // close keeps the current page.
        webHost.open()
        if (!isShowing) {
            showAtLocation(webHost.mContext.window.decorView, gravity, 0, 0)
        }
    }

    /**
     * Blanks the page and clears the host's opened flag, so the next show() loads the page fresh.
     * dismiss runs only while showing, so closing a hidden window just resets the host.
     */
    fun close() {
        webHost.close()
        if (isShowing) {
            dismiss()
        }
    }

    /** Any thread: the script runs on the activity's UI thread. */
    fun sendData(json: String) {
        webHost.mContext.runOnUiThread(EvaluateJsTask(webHost, json))
    }

    /** The page reads it through the JavaScript interface (isSecurityZone). */
    fun setSecurityZone(isSecurityZone: Boolean) {
        webHost.securityZone = isSecurityZone
    }

    /** The page reads it through the JavaScript interface (getScreenshot). */
    fun setScreenshot(screenshotJson: String) {
        webHost.screenshot = screenshotJson
    }
}
