/*
 * Builds a fixed-size popup whose layout holds a WebView driven by a TradingWebHost on the shelves
 * page. The size is 200 by 120 dp converted through the display density, so a density of 3 gives
 * 600 by 360 pixels. show() first asks the host to load the page, then pins the window to the top
 * end corner of the activity's decor view.
 */
package trading.sdk.core.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.PopupWindow
import com.galravex.lib.util.ProxyUtils

/**
 * The small floating window over the game (the pip window): the market's shelves page, where the
 * player takes items and roles back into the game. webHost is its page.
 */
class BackToPopWindow(activity: Activity) : PopupWindow(
    (activity.resources.displayMetrics.density * 200).toInt(), (activity.resources.displayMetrics.density * 120).toInt()
) {

    var webHost: TradingWebHost? = null
        private set

    init {
        // The layout and view id are looked up by name through ProxyUtils, so both resources must
        // exist under these names.
        val view = LayoutInflater.from(activity).inflate(ProxyUtils.getLayout(activity, "trading_back_to_pop_window"), null)
        webHost = TradingWebHost(activity, view.requireViewById<WebView>(ProxyUtils.getControl(activity, "trading_back_to_web_view")),
            TradingWebHost.shelvesPage())
        contentView = view
        // The transparent background means the popup draws nothing behind the page's own content.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show() {
        val host = webHost ?: return
        host.open()
        // Only a window that isn't showing yet gets placed. Calling show() on a visible window
        // just leaves the host's open() state as it is.
        if (!isShowing) {
            showAtLocation(host.mContext.window.decorView, Gravity.TOP or Gravity.END, 0, 0)
        }
    }
}
