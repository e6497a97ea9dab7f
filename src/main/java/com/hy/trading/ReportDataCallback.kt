/*
 * Logs the outcome of a TrackEvent report named eventName under TradingSDKManager.tag; unlike a
 * caller-facing callback, failures are only written to the debug log and never passed on.
 */
package com.hy.trading

import android.util.Log
import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import trading.api.TrackEvent

class ReportDataCallback(private val eventName: String, private val reportRequest: TrackEvent) :
    AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        // The failure line includes the event name together with the server's code and msg.
        Log.d(TradingSDKManager.tag, "reportData $eventName onRequestDefeat:${data.code}:${data.msg}")
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        // A null body or null data logs a data error for this event; otherwise the raw
        // reportRequest.lastResponse is logged.
        if (data == null || data.data == null) {
            Log.d(TradingSDKManager.tag, "reportData $eventName data error")
        } else {
            if (data.data != null) {
                Log.d(TradingSDKManager.tag, reportRequest.lastResponse)
            }
        }
    }
}
