/*
 * The two constants are named in lower camel case, so name gives "mainWindow" or "pipWindow".
 */
package com.hy.trading

/**
 * The window sendDataToH5 writes to: the trading window, or the small back-to window.
 */
enum class TradingSDKWindowType {
    mainWindow,
    pipWindow
}
