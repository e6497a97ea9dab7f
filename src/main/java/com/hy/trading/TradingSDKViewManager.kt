/*
 * Manages two popup windows over an activity: a main H5 trading window, landscape or portrait per
 * AppConfig.appParams, and a back-to window. Each show call builds a new window only when the
 * passed activity differs from the current window's web host context, then shows it. Outgoing data
 * is routed to one window by window type. Game info goes to shared AppConfig, but security zone
 * and screenshot reach only an existing main window, so calls before showTradingView are dropped.
 */
package com.hy.trading

import android.app.Activity
import app.trading.config.AppConfig
import trading.sdk.core.view.BackToPopWindow
import trading.sdk.core.view.EvaluateJsTask
import trading.sdk.core.view.LandscapeTradingPopWindow
import trading.sdk.core.view.PortraitTradingPopWindow
import trading.sdk.core.view.TradingH5PopWindow

class TradingSDKViewManager {

    /**
     * Stays null until showTradingView runs with a live activity.
     */
    private var tradingSDKH5PopWindow: TradingH5PopWindow? = null
    private var backToPopWindow: BackToPopWindow? = null

    fun setGameInfoJson(gameInfoJson: String) {
        AppConfig.gameInfoJson = gameInfoJson
    }

    fun setIsGameSecurityZone(isSecurityZone: Boolean) {
        tradingSDKH5PopWindow?.setSecurityZone(isSecurityZone)
    }

    fun setGameScreenshot(screenshotJson: String) {
        tradingSDKH5PopWindow?.setScreenshot(screenshotJson)
    }

    private fun pickFromGallery(activity: Activity) {

    }

    private fun pickVideo(activity: Activity) {

    }

    fun sendDataToH5(dataJson: String) {
        this.sendDataToH5(dataJson, TradingSDKWindowType.mainWindow)
    }

    /**
     * Null windowType, or a window not yet built, drops the data silently; pipWindow data is
     * evaluated on the host activity's UI thread.
     */
    fun sendDataToH5(dataJson: String, windowType: TradingSDKWindowType? = TradingSDKWindowType.mainWindow) {
        when (windowType) {
            TradingSDKWindowType.mainWindow -> {
                tradingSDKH5PopWindow?.sendData(dataJson)
            }
            TradingSDKWindowType.pipWindow -> {
                backToPopWindow?.webHost?.let {
                    it.mContext.runOnUiThread(EvaluateJsTask(it, dataJson))
                }
            }
            else -> {}
        }
    }

    fun closeTradingSDKView() {
        tradingSDKH5PopWindow?.close()
        backToPopWindow?.webHost?.close()
        // Dismisses only when showing, so calling close twice or before any show is harmless.
        backToPopWindow?.apply {
            if (this.isShowing) {
                dismiss()
            }
        }
    }

    fun showTradingView(activity: Activity) {
        if (!activity.isDestroyed && !activity.isFinishing()) {
            // The window is reused while the same activity is passed; another activity (such as
            // a recreated one) gets a window of its own.
            if (tradingSDKH5PopWindow?.webHost?.mContext != activity) {
                tradingSDKH5PopWindow = if (AppConfig.appParams?.isLandscape == true) {
                    LandscapeTradingPopWindow(activity)
                } else {
                    PortraitTradingPopWindow(activity)
                }
            }
            tradingSDKH5PopWindow?.show()
        }
    }

    /**
     * False while no main window has been built.
     */
    fun tradingViewIsShowing(): Boolean = tradingSDKH5PopWindow?.isShowing == true

    fun showBackToView(activity: Activity) {
        // With openBrokerExchange equal to 1 the back-to window is never built or shown.
        if (AppConfig.appParams?.openBrokerExchange == 1) return
        if (!activity.isDestroyed && !activity.isFinishing()) {
            if (backToPopWindow?.webHost?.mContext != activity) {
                backToPopWindow = BackToPopWindow(activity)
            }
            backToPopWindow?.show()
        }
    }

    fun dismissBackToView() {
        if (backToPopWindow?.isShowing == true) {
            backToPopWindow?.dismiss()
        }
    }

}
