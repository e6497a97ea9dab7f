package com.galravex.example

import app.trading.config.ApiUrls
import com.galravex.lib.GMSDKUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import trading.sdk.core.view.TradingH5PopWindow
import trading.sdk.core.view.TradingWebHost

/**
 * Runs the example game under Robolectric (its host here) against the stand-in server, which
 * knows the example's app id; GMSDKUtil's DomainConfig setting points the SDK at it, and
 * ApiUrls.exchangeBaseUrl the trading requests.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {

    @Test
    fun run() {
        val server = StandInServer.start(
            mapOf(GameActivity.APP_ID to mapOf<String, Any>("platform" to "aliyun", "duration_period" to 60))
        )
        server.pointAt(GMSDKUtil.getDomainConfig(GameActivity.APP_ID))
        ApiUrls.exchangeBaseUrl = server.url()
        try {
            val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
            waitFor { game.initResult != null }
            println("[example] init result: ${game.initResult}")
            // The trading page's part: what the game sent it, then a call through its JavaScript interface.
            waitFor { game.trading.tradingViewIsShowing() }
            val page = shadowOf((shadowOf(game.application).latestPopupWindow as TradingH5PopWindow).webHost.webView)
            println("[page] got: ${page.lastEvaluatedJavascript}")
            (page.getJavascriptInterface("TradingSDK") as TradingWebHost.Bridge).call("CommodityList", "{}")
            waitFor { page.lastEvaluatedJavascript.contains("onTradingAnswer") }
            println("[page] answer: ${page.lastEvaluatedJavascript}")
        } finally {
            server.stop()
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 1000) {
            if (condition()) return
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }
}
