package com.galravex.example

import android.app.Activity
import android.os.Bundle
import com.galravex.apm.ApmManager
import com.galravex.statistics.SDKConfigure
import com.galravex.statistics.StatisManager
import com.galravex.statistics.bean.PayStatisBean
import com.galravex.statistics.bean.RoleStatisBean

/**
 * The host game's part: inits the SDK in onCreate, forwards what a game forwards and calls the
 * SDK's public jobs, printing each callback it gets.
 */
class GameActivity : Activity() {

    var initResult: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SDKConfigure.init(this, APP_ID, "example-channel", "example-game") { authorised ->
            initResult = authorised
            println("[game] init: " + if (authorised) "authorised" else "refused")
        }
    }

    /**
     * What a game does with an error it caught: reports it as a custom exception.
     */
    fun reportError(error: Throwable) {
        ApmManager.reportCustomException(mutableMapOf<String, Any>("error" to error.toString(), "stack" to error.stackTraceToString()))
        println("[game] custom exception reported: $error")
    }

    /**
     * What a game reports while a player plays: the login, a new role entering the game, a game
     * event of its own and a payment.
     */
    fun playSession(userId: String) {
        StatisManager.setLogin(userId)
        val role = RoleStatisBean().apply { role_id = "r-1"; role_name = "剑客"; role_level = "1"; server_id = "s-1"; job_id = "j-1" }
        StatisManager.setCreateRole(role)
        StatisManager.enterGame(role)
        StatisManager.setOnEvent("open_shop", mapOf<String, Any>("shop" to "weapons"))
        StatisManager.setPayFinish(PayStatisBean().apply { amount = 6; order_id = "o-1"; channel = "alipay"; role_id = "r-1"; server_id = "s-1" })
        println("[game] statistics reported for $userId")
    }

    companion object {
        const val APP_ID = "10001"
    }
}
