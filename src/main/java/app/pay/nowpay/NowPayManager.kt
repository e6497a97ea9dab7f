/*
 * Holds the state of one 现在支付 payment and receives its result. initPlugin must run first to create
 * the plugin and take its default loading view. order, payType and callback must be set before the
 * result arrives, because the result is delivered with their values at that moment.
 */
package app.pay.nowpay

import android.app.Activity
import android.util.Log
import com.galravex.lib.SDKContextHolder
import com.galravex.pay.callback.PayCallback
import com.galravex.pay.utils.PayResultPoller
import com.galravex.pay.utils.PayWayConstants
import com.galravex.pay.utils.conversion
import com.ipaynow.plugin.api.IpaynowPlugin
import com.ipaynow.plugin.manager.route.dto.ResponseParams
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult
import com.ipaynow.plugin.view.IpaynowLoading

/**
 * 现在支付（支付宝 5、微信 6）
 */
class NowPayManager : ReceivePayResult {
    var plugin: IpaynowPlugin? = null
    var customLoading: IpaynowLoading? = null
        private set
    /**
     * Defaults to the Alipay way; PayResultPoller gets whatever value is set when the result
     * arrives.
     */
    var payType: Int = PayWayConstants.NOW_PAY_ALI
    var order: String = ""
    var callback: PayCallback? = null

    fun initPlugin(activity: Activity) {
        plugin = IpaynowPlugin.getInstance().init(activity)
        customLoading = plugin?.defaultLoading
    }

    /**
     * 00 成功，01 失败，02 取消，03 未知。结果先告知游戏，再交给支付页收尾。
     */
    override fun onIpaynowTransResult(responseParams: ResponseParams?) {
        Log.i("SDKConfigure", "GMPAY nowpay respCode=${responseParams?.respCode} order=$order")
        // Only "00" counts as paid; every other code, and a null response, goes the failure way
        // with the xqhy_pay_fail text.
        if (responseParams?.respCode == "00") {
            PayResultPoller.deliverSuccess(order, payType)
            callback?.payResultSuccess()
        } else {
            PayResultPoller.deliverFailure(order, SDKContextHolder.getContext().conversion("xqhy_pay_fail"))
            callback?.payResultError()
        }
    }
}
