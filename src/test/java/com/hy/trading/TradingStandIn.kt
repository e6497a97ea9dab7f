/*
 * Starts a single StandInServer lazily for the whole test JVM, with APP_ID set up for password
 * login and two accounts, and on first access points ApiUrls.exchangeBaseUrl at it so every
 * trading request reaches that server.
 */
package com.hy.trading

import app.trading.config.ApiUrls
import standin.StandInServer

/** The one exchange stand-in of a test JVM: ApiUrls keeps the first base URL it reads. */
object TradingStandIn {
    /** The app the trading tests init the SDK with; its two players log in by password. */
    const val APP_ID = "app-trading"

    @JvmStatic
    val server: StandInServer by lazy {
        val players = mapOf("player1" to mapOf("password" to "secret1", "mobile" to "13900000011"),
            "player2" to mapOf("password" to "secret2", "mobile" to "13900000012"))
        StandInServer.start(mapOf(APP_ID to mapOf("use_login" to 1, "accounts" to players)))
            .also { ApiUrls.exchangeBaseUrl = it.url() }
    }
}
