/*
 * Drives one whole session of GameActivity under Robolectric and prints what each side saw. run
 * starts StandInServer with a config for the example's app id and points the SDK's domain config
 * and the trading base URL at it. It then builds the activity, whose onCreate starts init, login,
 * pay and the trading window. Each later step first waits with waitFor, which polls a condition
 * while pumping the main looper. The steps check the log service, drive the pay screen, answer
 * through the trading page's bridge and end with real-name and switch-account. The server is
 * stopped in finally whatever happens.
 */
package com.galravex.example

import android.view.View
import android.view.ViewGroup
import app.trading.config.ApiUrls
import com.galravex.lib.GMSDKUtil
import org.json.JSONObject
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.PayActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.LogServiceStandIn
import standin.PayServer
import standin.StandInServer
import trading.sdk.core.view.TradingH5PopWindow
import trading.sdk.core.view.TradingWebHost
import java.util.concurrent.TimeUnit

/**
 * Runs the example game under Robolectric (its host here) against the stand-in server, which
 * knows the example's app id; GMSDKUtil's DomainConfig setting points the SDK at it, and
 * ApiUrls.exchangeBaseUrl the trading requests.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {

    @Test
    fun run() {
        // The outer map is keyed by app id, so this config is served for GameActivity.APP_ID
        // alone.
        val server = StandInServer.start(
            mapOf(GameActivity.APP_ID to mapOf<String, Any>(
                "platform" to "aliyun", "duration_period" to 60,
                "net_permission" to 1, "rd_div" to 100, "crash_permission" to 1, "custom_exception_permission" to 1,
                "pay_type" to 1, "use_login" to 1, "one_click" to 1
            ))
        )
        // Both redirects have to happen before the activity is built, because its onCreate already
        // starts SDK init and, once authorised, the trading requests.
        server.pointAt(GMSDKUtil.getDomainConfig(GameActivity.APP_ID))
        ApiUrls.exchangeBaseUrl = server.url()
        try {
            val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
            // initResult is set only in the init callback, so null here means init has not
            // answered yet.
            waitFor { game.initResult != null }
            println("[example] init result: ${game.initResult}")
            // APM is ready once the requests made before its token are replayed to the log service
            waitFor { LogServiceStandIn.logs("apm_log").isNotEmpty() }
            // Waiting first places this report after APM is ready; the next wait then looks for an
            // entry whose event_type is custom_exception.
            game.reportError(IllegalStateException("example error"))
            waitFor { LogServiceStandIn.logs("apm_log").any { it["event_type"] == "custom_exception" } }
            LogServiceStandIn.logs("apm_log").forEach {
                // An entry without event_content parses as an empty object, and the printed detail
                // falls back from url to error to an empty string.
                val content = JSONObject(it["event_content"] ?: "{}")
                println("[log service] apm_log: ${it["event_type"]} ${content.optString("url", content.optString("error"))}")
            }
            game.playSession("player-1")
            val names = listOf("device_login", "user_login", "create_role", "game_login", "open_shop", "charge")
            // Done once all six names appear among the events' name fields, in any order and with
            // duplicates allowed; an entry without an event parses as an empty object and adds an
            // empty name.
            waitFor { LogServiceStandIn.logs("statistics_log").map { JSONObject(it["event"] ?: "{}").optString("name") }.containsAll(names) }
            LogServiceStandIn.logs("statistics_log").forEach {
                println("[log service] statistics_log: ${JSONObject(it["event"] ?: "{}").optString("name")} ${it["user"] ?: ""} ${it["properities"] ?: ""}")
            }
            // pay consumes the started activities up to the pay screen, so only screens opened
            // later reach the list built near the end.
            pay(game)
            // The trading page's part: what the game sent it, then a call through its JavaScript interface.
            waitFor { game.trading.tradingViewIsShowing() }
            // The trading window is the most recent popup the application showed; its WebView's
            // shadow records the JavaScript evaluated in it.
            val page = shadowOf((shadowOf(game.application).latestPopupWindow as TradingH5PopWindow).webHost.webView)
            println("[page] got: ${page.lastEvaluatedJavascript}")
            (page.getJavascriptInterface("TradingSDK") as TradingWebHost.Bridge).call("CommodityList", "{}")
            waitFor { page.lastEvaluatedJavascript.contains("onTradingAnswer") }
            println("[page] answer: ${page.lastEvaluatedJavascript}")
            waitFor { game.loginResult != null }
            println("[example] one-click login: uid=${game.loginResult?.uid}")
            game.openIdentification()
            game.switchAccount()
            // Takes the next two started activities in order, after pay already drained the
            // earlier ones; a missing one shows as null.
            val opened = List(2) { shadowOf(game).nextStartedActivity?.component?.shortClassName }
            println("[example] logged out: ${game.loggedOut}; screens opened: $opened")
        } finally {
            server.stop()
        }
    }

    /**
     * The player on the SDK's pay screen: picks the first pay way the stand-in lists (Alipay, whose
     * stand-in answers unpaid), then pays at the stand-in, so the SDK's polling finds the order paid.
     */
    private fun pay(game: GameActivity) {
        // the screens the game opened so far, the pay screen among them (login may have opened the real-name one)
        val intent = generateSequence { shadowOf(game).nextStartedActivity }
            .firstOrNull { it.component?.className == PayActivity::class.java.name } ?: return println("[example] no pay screen")
        // Builds the pay screen from the very intent the SDK sent, so its extras reach the
        // activity.
        val pay = Robolectric.buildActivity(PayActivity::class.java, intent).setup().get()
        // The RecyclerView's id is looked up by resource name at run time.
        val list = pay.findViewById<ViewGroup>(ProxyUtils.getControl(pay, "game_pay_rcy"))
        val spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        // Measures and lays out the whole window at 1080 by 1080 every round, since a RecyclerView
        // adds item views only during layout.
        waitFor { pay.window.decorView.run { measure(spec, spec); layout(0, 0, 1080, 1080) }; list.childCount > 0 }
        println("[example] pay screen lists ${list.childCount} pay ways")
        // Clicks the first item, in whatever order the pay-way list came.
        list.getChildAt(0).performClick()
        waitFor { game.payCalls.isNotEmpty() }
        // Reads the order out of the first pay callback: "orderResultSuccess order=A1 payType=5
        // ext=" gives "A1". If the text has no "order=", substringAfter returns it whole.
        val order = game.payCalls[0].substringAfter("order=").substringBefore(" ")
        PayServer.markPaid(order)
        println("[example] paid $order at the stand-in")
        // Moves the looper clock a second per round so delayed polls come due, and stops at the
        // second pay callback.
        waitFor(1000) { game.payCalls.size > 1 }
    }

    /** Runs the main looper, its clock moved on by [step] ms a round, until [condition]. */
    private fun waitFor(step: Long = 0, condition: () -> Boolean) {
        // Gives up silently after 1000 rounds, at least ten seconds of sleeping, and returns
        // without failing, so the following steps run anyway; the condition is checked before the
        // first idle.
        for (i in 0 until 1000) {
            if (condition()) return
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS)
        }
    }
}
