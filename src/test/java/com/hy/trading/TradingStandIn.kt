package com.hy.trading

import app.trading.config.ApiUrls
import standin.StandInServer

/** The one exchange stand-in of a test JVM: ApiUrls keeps the first base URL it reads. */
object TradingStandIn {
    @JvmStatic
    val server: StandInServer by lazy {
        StandInServer.start(emptyMap()).also { ApiUrls.exchangeBaseUrl = it.url() }
    }
}
