package com.hy.trading

import java.net.URI

object TradingSDKManager {
    const val tag = "TradingSDK"

    /** The path of an upload URL, e.g. "/game/a.png" from "https://bucket.example/game/a.png". */
    fun extractPathFromUrl(url: String): String? = URI(url).path
}
