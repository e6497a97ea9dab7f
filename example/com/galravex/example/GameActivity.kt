/*
 * Plays the host game against the SDK. onCreate registers a logout callback and starts SDK init.
 * Only when init answers authorised does it start login, the pay order and the trading window, in
 * that order. The public fields record each callback's outcome so a driver can wait on them, and
 * the public methods stand for the game's buttons and reports. onResume and onPause are passed to
 * the login service when one exists.
 */
package com.galravex.example

import android.app.Activity
import android.os.Bundle
import com.galravex.apm.ApmManager
import com.galravex.lib.authentication.SDKServiceUtil
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.callback.ILoginCallback
import com.galravex.login.callback.ILogoutCallback
import com.galravex.pay.GMPayManager
import com.galravex.pay.bean.PayBean
import com.galravex.pay.callback.IPaySuccessCallback
import com.galravex.statistics.SDKConfigure
import com.galravex.statistics.StatisManager
import com.galravex.statistics.bean.PayStatisBean
import com.galravex.statistics.bean.RoleStatisBean
import com.hy.trading.TradingSDKManager
import com.hy.trading.TradingSDKViewManager

/**
 * The host game's part: inits the SDK in onCreate, forwards what a game forwards and calls the
 * SDK's public jobs, printing each callback it gets.
 */
class GameActivity : Activity() {

    /**
     * Null until the init callback answers; then true for authorised, false for refused.
     */
    var initResult: Boolean? = null
    /**
     * Kept as a field so the manager that showed the trading window can later report whether it is
     * showing.
     */
    val trading = TradingSDKViewManager()
    /**
     * Holds the latest successful login; a loginDefeat leaves it unchanged.
     */
    var loginResult: LoginBean? = null
    var loggedOut = false

    /**
     * Shared by the first login and by autoLogin in switchAccount, so both feed loginResult.
     */
    private val loginCallback = object : ILoginCallback {
        override fun loginSuccess(data: LoginBean) {
            loginResult = data
            println("[game] loginSuccess: uid=${data.uid} username=${data.username} mobile=${data.mobile}")
        }

        override fun loginDefeat(code: Int, msg: String) {
            println("[game] loginDefeat: $code $msg")
        }
    }

    /** The pay callbacks so far, as printed. */
    val payCalls = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before init so any logout, including the one in switchAccount, sets
        // loggedOut.
        SDKLoginManager.addLogoutCallback(object : ILogoutCallback {
            override fun logout() {
                loggedOut = true
                println("[game] logout")
            }
        })
        SDKConfigure.init(this, APP_ID, CHANNEL, "example-game") { authorised ->
            initResult = authorised
            println("[game] init: " + if (authorised) "authorised" else "refused")
            // On refusal nothing else starts: no login, no pay screen, no trading window.
            if (authorised) {
                SDKLoginManager.login(this, "example-game", CHANNEL, loginCallback)
                pay()
                openTrading()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // getLoginService may give null, and then nothing is forwarded; onPause below does the
        // same.
        SDKServiceUtil.getLoginService()?.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        SDKServiceUtil.getLoginService()?.onPause()
    }

    /** The game's real-name button. */
    fun openIdentification() = SDKLoginManager.openIdentification(this)

    /** The game's switch-account button: log out, then log in again with the stored token. */
    fun switchAccount() {
        // Logout comes first so autoLogin starts from a logged-out state and relies on the stored
        // token.
        SDKLoginManager.logout()
        SDKLoginManager.autoLogin(this, "example-game", CHANNEL, loginCallback)
    }

    /**
     * What a game does with an error it caught: reports it as a custom exception.
     */
    fun reportError(error: Throwable) {
        // The map carries the throwable's toString under error and its full stack trace under
        // stack.
        ApmManager.reportCustomException(mutableMapOf<String, Any>("error" to error.toString(), "stack" to error.stackTraceToString()))
        println("[game] custom exception reported: $error")
    }

    /**
     * What a game reports while a player plays: the login, a new role entering the game, a game
     * event of its own and a payment.
     */
    fun playSession(userId: String) {
        // The order a game follows: login, role creation, entering with that role, a custom
        // open_shop event, then the finished payment.
        StatisManager.setLogin(userId)
        // One role object serves both creation and entry, so both events carry the same ids.
        val role = RoleStatisBean().apply { role_id = "r-1"; role_name = "剑客"; role_level = "1"; server_id = "s-1"; job_id = "j-1" }
        StatisManager.setCreateRole(role)
        StatisManager.enterGame(role)
        StatisManager.setOnEvent("open_shop", mapOf<String, Any>("shop" to "weapons"))
        StatisManager.setPayFinish(PayStatisBean().apply { amount = 6; order_id = "o-1"; channel = "alipay"; role_id = "r-1"; server_id = "s-1" })
        println("[game] statistics reported for $userId")
    }

    /** The back-to window, then the trading window over it, once the trading parameters are in. */
    private fun openTrading() {
        // The views are shown only inside the callback, after the trading parameters have loaded.
        TradingSDKManager.loadAppParams {
            // The back-to window goes first so the trading window lies over it; the data is sent
            // only after the trading view is shown.
            trading.showBackToView(this)
            trading.showTradingView(this)
            trading.sendDataToH5("{\"gold\":10000}")
            println("[game] trading window showing: ${trading.tradingViewIsShowing()}")
        }
    }

    /** Buys 60 gems: the SDK opens its pay screen. */
    private fun pay() {
        val bean = PayBean().apply {
            price = "6"; props_name = "60元宝"; prodid = "gem60"; trade_no = "example-1"
            game_id = "example-game"; server_id = "1"; server_name = "一区"; role_id = "r1"; role_name = "剑客"
        }
        // Each of the four callbacks becomes one line in payCalls; the launcher parses the order
        // out of the orderResultSuccess text, so its "order=... " format matters.
        GMPayManager.getPayGame(this, bean, object : IPaySuccessCallback {
            override fun orderResultSuccess(order: String, payType: Int, ext: String) = payCall("orderResultSuccess order=$order payType=$payType ext=$ext")
            override fun orderResultError(error: String) = payCall("orderResultError $error")
            override fun payResultSuccess(payType: Int, order: String) = payCall("payResultSuccess payType=$payType order=$order")
            override fun payResultError(error: String) = payCall("payResultError $error")
        })
    }

    private fun payCall(call: String) {
        payCalls += call
        println("[game] pay: $call")
    }

    companion object {
        /**
         * APP_ID is also the key under which the launcher configures its server.
         */
        const val APP_ID = "10001"
        const val CHANNEL = "example-channel"
    }
}
