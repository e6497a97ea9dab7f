package com.galravex.example

import android.app.Activity
import android.os.Bundle
import com.galravex.statistics.SDKConfigure
import com.hy.trading.TradingSDKManager
import com.hy.trading.TradingSDKViewManager

/**
 * The host game's part: inits the SDK in onCreate, forwards what a game forwards and calls the
 * SDK's public jobs, printing each callback it gets.
 */
class GameActivity : Activity() {

    var initResult: Boolean? = null
    val trading = TradingSDKViewManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SDKConfigure.init(this, APP_ID, "example-channel", "example-game") { authorised ->
            initResult = authorised
            println("[game] init: " + if (authorised) "authorised" else "refused")
            if (authorised) openTrading()
        }
    }

    /** The back-to window, then the trading window over it, once the trading parameters are in. */
    private fun openTrading() {
        TradingSDKManager.loadAppParams {
            trading.showBackToView(this)
            trading.showTradingView(this)
            trading.sendDataToH5("{\"gold\":10000}")
            println("[game] trading window showing: ${trading.tradingViewIsShowing()}")
        }
    }

    companion object {
        const val APP_ID = "10001"
    }
}
