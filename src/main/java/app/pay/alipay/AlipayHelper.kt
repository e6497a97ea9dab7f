/*
 * Runs an Alipay payment and returns its status on the main thread. startPay starts a new thread
 * for payWithAlipay, where the blocking payV2 call yields a result map; its status is posted via a
 * main-looper Handler to notifyResult, which calls the listener if present.
 */
package app.pay.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alipay.sdk.app.PayTask

class AlipayHelper {

    interface PayResultListener {
        fun onResult(resultStatus: String?)
    }

    /**
     * 在子线程发起支付宝支付，结果回调到主线程。
     */
    fun startPay(activity: Activity, orderInfo: String?, listener: PayResultListener?) {
        Thread { payWithAlipay(activity, orderInfo, listener) }.start()
    }

    companion object {
        val instance = AlipayHelper()
        private val mainHandler = Handler(Looper.getMainLooper())

        private fun payWithAlipay(activity: Activity, orderInfo: String?,
                              listener: PayResultListener?) {
            val alipay = PayTask(activity)
            val result = alipay.payV2(orderInfo, true)
            // A missing key yields an empty string, so listeners get a non-null status.
            val resultStatus = result["resultStatus"] ?: ""
            Log.i("SDKConfigure", "支付宝SDK同步返回: $result resultStatus=$resultStatus")
            mainHandler.post { notifyResult(listener, resultStatus) }
        }

        private fun notifyResult(listener: PayResultListener?, resultStatus: String) {
            listener?.onResult(resultStatus)
        }
    }
}
