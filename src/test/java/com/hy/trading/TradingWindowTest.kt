/*
 * Exercises TradingSDKViewManager's pop-up windows under Robolectric. It checks which window class
 * and URL each show call opens, how sendDataToH5 reaches a page's JavaScript, and how a page call
 * travels through the "TradingSDK" bridge to the server and back as onTradingAnswer. The newest
 * window is read from the application's latest popup, and its page from the shadow of the host's
 * WebView. AppConfig.appParams is cleared after each test, because appParams() sets it globally.
 * The login test runs a full SDK init and the SDK's own password screen before making page calls.
 */
package com.hy.trading

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.trading.config.AppConfig
import cloud.sdk.base.common.SdkConfig
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.LoginConstants
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.callback.ILoginCallback
import com.galravex.login.view.PasswordLoginActivity
import com.galravex.statistics.SDKConfigure
import com.hy.trading.bean.AppParamDataBean
import com.mitenia.json.JsonConverter
import com.mitenia.json.TypeReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.json.JSONArray
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import java.util.concurrent.TimeUnit
import trading.sdk.core.view.BackToPopWindow
import trading.sdk.core.view.LandscapeTradingPopWindow
import trading.sdk.core.view.PortraitTradingPopWindow
import trading.sdk.core.view.TradingH5PopWindow
import trading.sdk.core.view.TradingWebHost

/** The host's trading API: its windows, their pages, and a page call through the router. */
@RunWith(RobolectricTestRunner::class)
class TradingWindowTest {

    private val manager = TradingSDKViewManager()
    /**
     * A fresh, fully set up Activity for each test, because JUnit builds a new instance of this
     * class per test.
     */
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

    /**
     * Idles first and then checks, for at most 500 rounds of 10 ms; on timeout it returns silently
     * and the caller sees stale state.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** The trading window's page calls name through the router; the answer the page gets back. */
    private fun call(page: ShadowWebView, name: String, json: String): String {
        // The old script is kept by reference: waiting for a different object, not different text,
        // still notices an answer identical to the previous one.
        val before = page.lastEvaluatedJavascript
        (page.getJavascriptInterface("TradingSDK") as TradingWebHost.Bridge).call(name, json)
        waitFor { page.lastEvaluatedJavascript !== before }
        val script = page.lastEvaluatedJavascript
        // The whole script goes in the message, so a mismatch shows what the page actually
        // received.
        assertTrue(script, script.startsWith("window.onTradingAnswer && window.onTradingAnswer(\"$name\", "))
        // Rebuilds the call's argument list as a JSON array so the string escaping is undone. For
        // example, onTradingAnswer("CommodityList", "{\"code\":200}") becomes
        // ["CommodityList","{\"code\":200}"], and index 1 is the answer.
        return JSONArray("[" + script.substringAfter("onTradingAnswer(").removeSuffix(")") + "]").getString(1)
    }

    private fun openPage(): ShadowWebView {
        manager.showTradingView(activity)
        return page((latestWindow() as TradingH5PopWindow).webHost)
    }

    /** A password login through the SDK's own screen; done when its trading login has answered. */
    private fun passwordLogin(account: String, password: String) {
        // The callbacks do nothing; completion is judged by SdkConfig.loginResult instead.
        SDKLoginManager.login(activity, "game-1", "ch-1", object : ILoginCallback {
            override fun loginSuccess(data: LoginBean) {}
            override fun loginDefeat(code: Int, msg: String) {}
        })
        var intent: android.content.Intent? = null
        waitFor {
            // Drains started intents until it finds the password screen's; other intents are
            // discarded along the way.
            intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == PasswordLoginActivity::class.java.name }
            intent != null
        }
        val screen = Robolectric.buildActivity(PasswordLoginActivity::class.java, intent).setup().get()
        // View ids are looked up by resource name through ProxyUtils.getControl.
        fun <T : View> view(id: String) = screen.findViewById<T>(ProxyUtils.getControl(screen, id))!!
        view<EditText>("et_account").setText(account)
        view<EditText>("et_password").setText(password)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // past the click throttle
        view<View>("btn_login").performClick()
        // loginResult was cleared by the caller, so a non-null value means this login's trading
        // answer has arrived.
        waitFor { SdkConfig.loginResult != null }
    }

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
        val answer = call(openPage(), "CommodityList", "{\"page\":1}")
        // The last request the server saw was the commodity list GET.
        assertEquals("GET localhost /exchange/df/api/exchange/v1/commodityList", server.requests().last())
        assertTrue(answer, answer.contains("10000 金币"))
    }

    @Test
    fun pageCallsGoAsTheLoggedInPlayerUnderTheInitsAppId() {
        // Routes the SDK to the server, makes APP_ID the main app and clears the login state, so
        // that only this init can set USE_LOGIN to 1 from the rule answer.
        TradingStandIn.server.pointAt(GMSDKUtil.getDomainConfig(TradingStandIn.APP_ID))
        SDKConstant.MAIN_APP_ID = TradingStandIn.APP_ID
        LoginConstants.USE_LOGIN = 0
        LoginConstants.isLogin = false
        SdkConfig.loginResult = null
        SDKConfigure.init(RuntimeEnvironment.getApplication(), TradingStandIn.APP_ID, "ch-1")
        // USE_LOGIN turning 1 shows the init's rule answer has been applied before the page opens.
        waitFor { LoginConstants.USE_LOGIN == 1 }
        val page = openPage()
        // player1 lists 10 gold, then logs out, and player2 lists 20 gold on the same open page.
        passwordLogin("player1", "secret1")
        call(page, "GameCurrencyGrounding", "{\"amount\":10,\"coinType\":\"gold\",\"price\":5}")
        SDKLoginManager.logout()
        passwordLogin("player2", "secret2")
        call(page, "GameCurrencyGrounding", "{\"amount\":20,\"coinType\":\"gold\",\"price\":5}")
        val mine = JSONObject(call(page, "MyCommodity", "{}")).getJSONObject("data").getJSONArray("list")
        // MyCommodity returns only player2's listing, so each page call uses whoever is logged in
        // at that moment, not the player at the time the page opened.
        assertEquals(1, mine.length())
        assertEquals("20 gold", mine.getJSONObject(0).getString("title"))
        val user = JSONObject(call(page, "CheckUser", "{}")).getJSONObject("data")
        assertEquals("player2", user.getString("userId"))
        assertEquals(TradingStandIn.APP_ID, user.getString("appId"))
    }

    @Test
    fun payOrderAnswersAPlacedOrdersPayDataAndRefusesAnUnknownOrder() {
        // Reading the property starts the server and sets the exchange base URL before the page
        // opens.
        TradingStandIn.server
        val page = openPage()
        val order = JSONObject(call(page, "PlaceOrder", "{\"commodityId\":\"C1000\"}")).getJSONObject("data")
        val pay = JSONObject(call(page, "PayOrder", "{\"orderId\":\"${order.getString("orderId")}\"}"))
        assertEquals(200, pay.getInt("code"))
        // The pay data echoes the id of the order that was just placed.
        assertEquals(order.getString("orderId"), pay.getJSONObject("data").getString("orderId"))
        assertEquals(6.0, pay.getJSONObject("data").getDouble("amount"), 0.0)
        // An order id the server never issued is refused with 4004.
        assertEquals(4004, JSONObject(call(page, "PayOrder", "{\"orderId\":\"O1\"}")).getInt("code"))
    }

    @Test
    fun sendDataToH5ReachesTheMainWindowOrTheBackToWindow() {
        manager.showTradingView(activity)
        val main = page((latestWindow() as TradingH5PopWindow).webHost)
        manager.showBackToView(activity)
        val pip = page((latestWindow() as BackToPopWindow).webHost)
        assertEquals("https://user.market.example/pages/h5sdk/shelves/shelves", pip.lastLoadedUrl)
        manager.sendDataToH5("{\"coin\":10}")
        // The data is escaped as a JavaScript string literal; without a window type it goes to the
        // main window.
        assertEquals("window.onTradingData && window.onTradingData(\"{\\\"coin\\\":10}\")", main.lastEvaluatedJavascript)
        // With pipWindow it reaches only the back-to window, as the main page's unchanged script
        // shows.
        manager.sendDataToH5("{\"role\":1}", TradingSDKWindowType.pipWindow)
        assertTrue(pip.lastEvaluatedJavascript.contains("role"))
        assertFalse(main.lastEvaluatedJavascript.contains("role"))
    }

    @Test
    fun aRecreatedActivityGetsWindowsOfItsOwn() {
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        manager.showTradingView(first.get())
        manager.showBackToView(first.get())
        // recreate() yields a new Activity; each window's webHost.mContext must be that new one,
        // not the first.
        val second = first.recreate().get()
        manager.showTradingView(second)
        assertSame(second, (latestWindow() as TradingH5PopWindow).webHost.mContext)
        manager.showBackToView(second)
        assertSame(second, (latestWindow() as BackToPopWindow).webHost!!.mContext)
    }

    @Test
    fun showBackToViewStaysHiddenWhenOpenBrokerExchangeIs1() {
        appParams("{\"openBrokerExchange\":1}")
        manager.showBackToView(activity)
        // With openBrokerExchange at 1, no popup is created at all, so there is no latest window.
        assertNull(latestWindow())
    }
}
