/*
 * Holds the payment permission flag and one caller callback for the whole process, and routes pay
 * requests and their results. onPayInit must run first with type 1, otherwise both getPayGame
 * overloads show a no-permission toast and stop. A permitted call stores the callback, checks five
 * PayBean fields and starts PayActivity with the bean, plus JSON-encoded custom parameters in the
 * second overload. The four result methods forward to whichever callback was stored last, and exit
 * stops polling and unregisters the bridge.
 */
package com.galravex.pay

import android.content.Context
import android.content.Intent
import android.util.Log
import com.mitenia.json.JsonConverter
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.util.GMToastUtils
import com.galravex.pay.bean.PayBean
import com.galravex.pay.callback.IPaySuccessCallback
import com.galravex.pay.utils.BridgeSdkHelper
import com.galravex.pay.utils.PayResultPoller
import com.galravex.pay.utils.conversion
import kotlin.jvm.JvmStatic

/**
 * 支付类
 *
 */
object GMPayManager {
    /**
     * 是否有支付模块权限：0无，1有  默认是无（0）
     */
    private var mType: Int = 0

    /**
     * 支付回调
     */
    private var mPlaceOrderCallback: IPaySuccessCallback? = null

    /**
     * 是否有支付权限
     * @param type 是否有支付权限 0无，1有
     */
    fun onPayInit(type: Int) {
        // Any value other than 1 keeps payment blocked; the bridge is initialised either way.
        mType = type
        BridgeSdkHelper.init(SDKContextHolder.getContext())
        Log.i("SDKConfigure", "支付模块初始化成功")
    }

    /**
     * 唤醒支付
     *
     * @param context 当前发起支付的上下文
     * @param payBean  发起支付请求，游戏方提供信息
     * @param callback 支付成功后，下单成功&支付平台支付结果回调&失败
     */
    @JvmStatic
    fun getPayGame(context: Context, payBean: PayBean, callback: IPaySuccessCallback) {
        // The check comes before the callback is stored, so a rejected call leaves any earlier
        // callback in place.
        if (mType != 1) {
            Log.e("SDKConfigure", "支付模块没有权限,请联系运营获取权限")
            GMToastUtils.show(context.conversion("xqhy_pay_no_payment_permission"))

            return
        }
        // The callback is replaced even when the fields below are empty and no activity starts, so
        // results after that go to this caller.
        mPlaceOrderCallback = callback
        // An empty value in any of the five fields only logs; the caller gets no callback and no
        // toast.
        if (payBean.price.isEmpty() || payBean.role_id.isEmpty() || payBean.role_name.isEmpty() || payBean.server_id.isEmpty() || payBean.server_name.isEmpty()) {
            Log.e("GMPayManager", "支付参数可能为空")
        } else {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("payBean", payBean)
            context.startActivity(intent)
        }
    }

    /**
     * 唤醒支付
     * @param context 当前发起支付的上下文
     * @param payBean  发起支付请求，游戏方提供信息
     * @param params 游戏和平台约定好的参数
     * @param callback 支付成功后，下单成功&支付平台支付结果回调&失败
     */
    @JvmStatic
    fun getPayGame(context: Context, payBean: PayBean, params: Map<String, Any>?, callback: IPaySuccessCallback) {
        if (mType != 1) {
            Log.e("SDKConfigure", "支付模块没有权限,请联系运营获取权限")
            GMToastUtils.show(context.conversion("xqhy_pay_no_payment_permission"))
            return
        }
        mPlaceOrderCallback = callback
        if (payBean.price.isEmpty() || payBean.role_id.isEmpty() || payBean.role_name.isEmpty() || payBean.server_id.isEmpty() || payBean.server_name.isEmpty()) {
            Log.e("GMPayManager", "支付参数可能为空")
        } else {
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("payBean", payBean)
            val jsonStr = JsonConverter.objectToJson(params)
            // PayActivity receives the map as JSON text under "customParam", next to the bean.
            intent.putExtra("customParam", jsonStr)
            context.startActivity(intent)
        }
    }

    /**
     * 支付成功回调
     * @param payType 计费代码
     * @param order 支付后网站返回的订单号
     */
    fun paySuccessCallback(payType: Int, order: String) {
        // 支付成功参数回调
        if (mPlaceOrderCallback != null) {
            // Results that arrive while no callback is stored are dropped without notice.
            mPlaceOrderCallback!!.payResultSuccess(payType, order)
        }

    }

    /**
     * 支付失败回调
     */
    fun payErrorCallback(error: String) {
        //支付失败参数回调
        if (mPlaceOrderCallback != null) {
            mPlaceOrderCallback!!.payResultError(error)
        }
    }

    /**
     * 游戏订单成功回调
     *
     * @param order 游戏方订单号
     */
    fun payOrderSuccessCallback(order: String, payType: Int, ext: String) {
        //游戏成功支付参数回调
        if (mPlaceOrderCallback != null) {
            mPlaceOrderCallback!!.orderResultSuccess(order, payType, ext)
        }
    }

    /**
     * 游戏订单失败回调
     */
    fun payOrderErrorCallback(error: String) {
        //游戏支付失败参数回调
        if (mPlaceOrderCallback != null) {
            mPlaceOrderCallback!!.orderResultError(error)
        }
    }

    /**
     * 关闭SDK，取消一切操作
     */
    fun exit() {
        // Pending result polls are cancelled before the bridge is unregistered; mType and the
        // stored callback are left unchanged.
        PayResultPoller.cancelAll()
        BridgeSdkHelper.unregister()
    }
}
