package com.galravex.example

import android.app.Activity
import android.os.Bundle
import com.galravex.apm.ApmManager
import com.galravex.statistics.SDKConfigure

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

    companion object {
        const val APP_ID = "10001"
    }
}
