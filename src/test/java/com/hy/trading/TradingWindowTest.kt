package com.hy.trading

import android.app.Activity
import app.trading.config.AppConfig
import com.hy.trading.bean.AppParamDataBean
import com.mitenia.json.JsonConverter
import com.mitenia.json.TypeReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import trading.sdk.core.view.BackToPopWindow
import trading.sdk.core.view.LandscapeTradingPopWindow
import trading.sdk.core.view.PortraitTradingPopWindow
import trading.sdk.core.view.TradingH5PopWindow
import trading.sdk.core.view.TradingWebHost

/** The host's trading API: its windows, their pages, and a page call through the router. */
@RunWith(RobolectricTestRunner::class)
class TradingWindowTest {

    private val manager = TradingSDKViewManager()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun reset() {
        AppConfig.appParams = null
    }

    private fun appParams(json: String) {
        AppConfig.appParams = JsonConverter.jsonToObject(json, object : TypeReference<AppParamDataBean>() {})
    }

    private fun latestWindow() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    private fun page(host: TradingWebHost?): ShadowWebView = shadowOf(host!!.webView)

    @Test
    fun showTradingViewLoadsThePortraitCommodityPage() {
        manager.showTradingView(activity)
        val window = latestWindow() as PortraitTradingPopWindow
        assertTrue(manager.tradingViewIsShowing())
        assertEquals("https://user.market.example/pages/h5sdk/commodityList/list?fromWhere=game",
            page(window.webHost).lastLoadedUrl)
    }

    @Test
    fun showTradingViewLoadsTheLandscapePageWhenAppParamsSaySo() {
        appParams("{\"landscape\":true}")
        manager.showTradingView(activity)
        val window = latestWindow() as LandscapeTradingPopWindow
        assertEquals("https://user.market.example/landsdk/pages/index/index?fromWhere=game",
            page(window.webHost).lastLoadedUrl)
    }

    @Test
    fun aPageCallReachesTheStandInAndItsAnswerGoesBackToThePage() {
        val server = TradingStandIn.server
        manager.showTradingView(activity)
        val page = page((latestWindow() as TradingH5PopWindow).webHost)
        (page.getJavascriptInterface("TradingSDK") as TradingWebHost.Bridge).call("CommodityList", "{\"page\":1}")
        for (i in 0 until 500) {
            if (page.lastEvaluatedJavascript != null) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals("GET localhost /exchange/df/api/exchange/v1/commodityList", server.requests().last())
        val script = page.lastEvaluatedJavascript
        assertTrue(script, script.startsWith("window.onTradingAnswer && window.onTradingAnswer(\"CommodityList\", \"{"))
        assertTrue(script, script.contains("10000 金币"))
    }

    @Test
    fun sendDataToH5ReachesTheMainWindowOrTheBackToWindow() {
        manager.showTradingView(activity)
        val main = page((latestWindow() as TradingH5PopWindow).webHost)
        manager.showBackToView(activity)
        val pip = page((latestWindow() as BackToPopWindow).webHost)
        assertEquals("https://user.market.example/pages/h5sdk/shelves/shelves", pip.lastLoadedUrl)
        manager.sendDataToH5("{\"coin\":10}")
        assertEquals("window.onTradingData && window.onTradingData(\"{\\\"coin\\\":10}\")", main.lastEvaluatedJavascript)
        manager.sendDataToH5("{\"role\":1}", TradingSDKWindowType.pipWindow)
        assertTrue(pip.lastEvaluatedJavascript.contains("role"))
        assertFalse(main.lastEvaluatedJavascript.contains("role"))
    }

    @Test
    fun showBackToViewStaysHiddenWhenOpenBrokerExchangeIs1() {
        appParams("{\"openBrokerExchange\":1}")
        manager.showBackToView(activity)
        assertNull(latestWindow())
    }
}
