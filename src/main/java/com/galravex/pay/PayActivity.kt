/*
 * Runs the in-game payment screen, from the list of payment methods to placing an order and
 * handing it to an Alipay, WeChat H5, NowPay or UnionPay channel. A tap on a method goes through
 * handlePayClick, then beginPay and, for native methods, a bridge-switch request, then
 * onPlaceOrder, which posts the order and sends the response to a channel handler by payType. The
 * fields order, payType, isPaying, pendingLadder and hasLeftForPay carry state across these async
 * callbacks and the lifecycle methods. The order number must be set before any channel starts,
 * because onStop/onResume and the result callbacks read it to poll, finish or delete the saved
 * order.
 */
package com.galravex.pay

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pay.adapter.PayListAdapter
import app.pay.alipay.AlipayHelper
import app.pay.nowpay.NowPayManager
import app.pay.request.BridgePaySwitchRequest
import app.pay.request.PayOrderRequest
import app.pay.request.PayTypesRequest
import app.sdk.env.config.PayEnvConfig
import app.union.pay.plugin.UnionPayClient
import app.union.pay.plugin.UnionPayRequest
import com.ipaynow.plugin.api.IpaynowPlugin
import com.mitenia.json.JsonConverter
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.pay.PayOrderSql
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.utils.JsonUtils
import com.galravex.lib.util.EmulatorUtils
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.bean.PayBean
import com.galravex.pay.bean.PayListBean
import com.galravex.pay.bean.PayResponseBean
import com.galravex.pay.callback.PayCallback
import com.galravex.pay.utils.ApkUtils
import com.galravex.pay.utils.BridgeSdkHelper
import com.galravex.pay.utils.PayResultPoller
import com.galravex.pay.utils.PayWayConstants
import com.galravex.pay.utils.PayWayConstants.ALIPAY_PACKAGE_NAME
import com.galravex.pay.utils.PayWayConstants.NOW_PAY_ALI
import com.galravex.pay.utils.PayWayConstants.NOW_PAY_WXCHAT
import com.galravex.pay.utils.PayWayConstants.PAY_ALI
import com.galravex.pay.utils.PayWayConstants.PAY_HUABEI
import com.galravex.pay.utils.PayWayConstants.PAY_WXCHAT
import com.galravex.pay.utils.PayWayConstants.UNION_PAY_ALI_MIN
import com.galravex.pay.utils.PayWayConstants.UNION_PAY_WECHAT_H5
import com.galravex.pay.utils.PayWayConstants.WECHAT_PACKAGE_NAME
import com.galravex.pay.utils.conversion
import com.galravex.pay.utils.setOnFastClickListener
import com.galravex.pay.wechat.WechatPayWebActivity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Acts as the PayCallback for NowPayManager, so payResultSuccess and payResultError arrive here
 * once a NowPay payment ends.
 */
class PayActivity : BaseActivity(), PayCallback {

    private lateinit var mTvGameInfo: TextView
    private lateinit var mTvPayMoney: TextView
    private lateinit var mTvPayMsg: TextView
    private lateinit var mIvBack:ImageView
    private lateinit var mTvSandBox:TextView
    private lateinit var mIvLoading:ImageView
    private lateinit var payRcy: RecyclerView
    private lateinit var mLoadAnim: Animation
    private var payListAdapter: PayListAdapter? = null
    private var mPayBean: PayBean? = null
    private var mParam: Map<String, Any?>? = null
    /**
     * Server order number from the last successful order request; stays blank until then, and a
     * blank value turns off the leave-and-return tracking and the Alipay result handling.
     */
    private var order = ""
    /**
     * Channel of the current order; continuePlaceOrder sets it before any request is built,
     * because buildPayParams and handlePayResponse both read it.
     */
    private var payType = 1
    /**
     * Read once when the activity is built; together with isOpenBridgePay it decides whether
     * Alipay and WeChat payments go through BridgeSdkHelper.
     */
    private var isCloudEnv = BridgeSdkHelper.isCloudEnv()
    /**
     * Guard against starting a second order while one is in flight; beginPay sets it and endPay
     * clears it.
     */
    private var isPaying = false
    /**
     * Set when a channel was handed off and result polling should start once the user comes back
     * to this screen.
     */
    private var pendingLadder = false
    /**
     * Set in onStop for ladder-tracked orders so that the next onResume knows the user left for
     * the payment app and came back.
     */
    private var hasLeftForPay = false
    private var isSandBox = false
    /**
     * Server switch for bridge payment; true by default and kept true when the switch request
     * fails.
     */
    private var isOpenBridgePay = true
    private var nowPayManager: NowPayManager? = null
    /**
     * Captured at construction and ORed with EmulatorUtils in isRunningOnEmulator.
     */
    private var isEmulator = BridgeSdkHelper.isEmulator()
    /**
     * Holds the pending timeout task so it can be removed; null when no bridge timeout is
     * scheduled.
     */
    private var bridgePayTimeoutRunnable: Runnable? = null
    private val bridgePayTimeoutHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data: Uri? = intent?.data
        Log.e(
            TAG,
            "onCreate:url----- $data"
        )
        // A launch that carries a data URI only closes the screen; the payment flow runs only for
        // launches without one.
        if (data != null) {
            finish()
            return
        }

        // The sandbox flag switches the shared PayEnvConfig before any request is made, and it
        // also makes the sandbox label visible in initView.
        if (SDKConstant.PAY_SANDBOX == 1) {
            // 支付宝沙箱环境
            PayEnvConfig.env = PayEnvConfig.Mode.SANDBOX
            isSandBox = true
            Log.d(TAG, "支付宝沙箱环境启动")
        }
        // The order matters: initView reads mPayBean and creates the adapter, payTypes needs both,
        // and initListener attaches to that adapter.
        setContentView(ProxyUtils.getLayout(this,"activity_pay"))
        initView()
        setWindowBg()
        payTypes()
        initListener()
        nowPayManager = NowPayManager()
    }

    private fun initView(){
        payRcy = findViewById(ProxyUtils.getControl(this,"game_pay_rcy"))
        mIvLoading = findViewById(ProxyUtils.getControl(this,"pay_loading_view"))
        mLoadAnim = AnimationUtils.loadAnimation(this, ProxyUtils.getAnim(this,"xqhy_loading"))
        mLoadAnim.interpolator = LinearInterpolator()
        mTvGameInfo = findViewById(ProxyUtils.getControl(this,"tv_pay_game_info"))
        mTvPayMoney = findViewById(ProxyUtils.getControl(this,"tv_pay_money"))
        mTvPayMsg = findViewById(ProxyUtils.getControl(this,"tv_pay_msg"))
        mIvBack = findViewById(ProxyUtils.getControl(this,"back"))
        mTvSandBox = findViewById(ProxyUtils.getControl(this,"tv_sandbox"))
        if (isSandBox){
            mTvSandBox.visibility = View.VISIBLE
        }
        // A missing or wrong-typed extra leaves mPayBean null; the header then stays empty, and
        // payTypes, onPlaceOrder and payChannel stop early.
        mPayBean = intent.getSerializableExtra("payBean") as? PayBean
        val customParam = intent.getStringExtra("customParam")
        if (customParam != null){
            mParam = JsonUtils.getMap(customParam)
        }
        Log.d(TAG,"支付自定义参数: "+mParam)
        mIvBack.setImageDrawable(ResourcesCompat.getDrawable(this.resources,ProxyUtils.getDrawable(this,"xqhy_icon_close"),null))
        mPayBean?.let {
            mTvGameInfo.text = getString(ProxyUtils.getString(this,"xqhy_pay_server_role_name"), it.server_name,it.role_name)
            mTvPayMoney.text = getString(ProxyUtils.getString(this,"xqhy_pay_price"),it.price)
            mTvPayMsg.text = it.props_name
        }
        payListAdapter = PayListAdapter(this).also { adapter ->
            payRcy.layoutManager = GridLayoutManager(this, 3)
            payRcy.adapter = adapter
        }
    }

    private fun initListener(){
        mIvBack.setOnFastClickListener {
            // Closing is refused while an order is in flight or the loading animation still runs,
            // so a pending payment is not dropped by the back button.
            if (!isPaying) {
                if (mIvLoading.animation == null) {
                    finish()
                } else {
                    GMToastUtils.show(conversion("xqhy_pay_payment_wait_moment"))
                }
            } else {
                GMToastUtils.show(conversion("xqhy_pay_payment_wait_moment"))
            }
        }
        payListAdapter?.onItemClickListener = object : PayListAdapter.OnPayItemClickListener {
            override fun onClick(position: Int, payWay: Int) {
                handlePayClick(payWay)
            }
        }
    }

    /** 为防止用户重复进行支付操，发起订单前进行判断*/
    private fun beginPay(payWay: Int): Boolean {
        // Returns false and shows a wait toast when a payment is already running; on true, the
        // caller owns the paying state until endPay.
        if (isPaying) {
            // 支付中，提示：支付等待片刻
            GMToastUtils.show(conversion("xqhy_pay_payment_wait_moment"))
            return false
        }
        isPaying = true
        if (shouldShowSubmitLoading(payWay)) {
            startProgressAnimation()
        }
        return true
    }

    /**
     * Single place that ends the paying state: it cancels any bridge timeout, clears isPaying and
     * hides the loading view, and is safe to call more than once.
     */
    private fun endPay() {
        cancelBridgePayTimeout()
        isPaying = false
        stopProgressAnimation()
    }

    private fun handlePayClick(payWay: Int) {
        // Native Alipay, Huabei and WeChat go through the emulator check and the bridge-switch
        // request; the NowPay and UnionPay ways place the order directly; any other value is
        // ignored.
        when (payWay) {
            PAY_ALI, PAY_HUABEI -> handleNativePay(payWay)
            PAY_WXCHAT -> handleNativePay(payWay)
            NOW_PAY_ALI, NOW_PAY_WXCHAT, UNION_PAY_ALI_MIN, UNION_PAY_WECHAT_H5 -> submitOrder(payWay)
            else -> return
        }
    }

    private fun handleNativePay(payWay: Int) {
        // On an emulator, native methods are sent to PayCodeActivity instead, except Huabei, which
        // only shows an unsupported toast.
        if (isRunningOnEmulator()) {
            if (payWay == PAY_HUABEI) {
                GMToastUtils.show(conversion("xqhy_pay_method_nonsupport"))
                return
            }
            startCodeActivity(payWay)
        } else {
            if (!beginPay(payWay)) return
            payChannel(payWay)
        }
    }

    private fun isRunningOnEmulator(): Boolean = EmulatorUtils.isEmulator() || isEmulator

    /**
     * Yields true only when payWay is PAY_WXCHAT and differs from PAY_ALI, so only that method
     * shows the loading view at submit.
     */
    private fun shouldShowSubmitLoading(payWay: Int): Boolean {
        return payWay != PAY_ALI && payWay == PAY_WXCHAT
    }

    /**
     * Sets payType first because onPlaceOrder and its callbacks read it.
     */
    private fun continuePlaceOrder(payWay: Int) {
        payType = payWay
        onPlaceOrder()
    }

    /** 下单 */
    private fun onPlaceOrder() {
        // Without a PayBean the paying state is released and no request is sent.
        val payBean = mPayBean ?: run {
            Log.d(TAG, "payBean is null")
            endPay()
            return
        }

        // Custom parameters go in first, so any key also built by buildPayParams is overwritten by
        // the PayBean value.
        val param: MutableMap<String, Any?> = mutableMapOf<String, Any?>().apply {
            mParam?.let { putAll(it) }
            putAll(buildPayParams(payBean))
        }
        param["_client_env"] = HttpConstant.CLIENT_ENV
        param["client_ip_token"] = BridgeSdkHelper.getIp()

        Log.d(TAG, "params: $param")
        // Also published to the shared PayWayConstants.PAY_TYPE for code outside this activity.
        PayWayConstants.PAY_TYPE = payType
        PayOrderRequest().apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<PayResponseBean>>() {
                override fun onRequestSuccess(response: ResponseBean<PayResponseBean>?) {
                    val result = response?.data
                    // The return inside ifBlank leaves onRequestSuccess, so a blank order number
                    // ends the flow with an error callback and no toast.
                    order = result?.order_no.orEmpty().ifBlank {
                        finishPayWithOrderError("订单信息异常", toast = false)
                        return
                    }
                    if (!validatePayResponse(result)) return

                    // The success callback, channel dispatch and local save run only after the
                    // response passed validation; the saved order is deleted again in
                    // payResultSuccess or payResultError.
                    GMPayManager.payOrderSuccessCallback(order, payType, result?.ext.toString())
                    handlePayResponse(result)
                    saveLocalOrder(payBean)
                }

                override fun onRequestDefeat(response: ResponseBean<*>?) {
                    finishPayWithOrderError(response?.msg ?: "下单失败", toast = true)
                }
            })
            sendPostRequest(param)
        }
    }

    /** 支付 */
    private fun payChannel(payWay: Int) {
        // Asks the server whether bridge payment is on for this game; success with null data and
        // failure both fall back to true, and both continue to the order request.
        val payBean = mPayBean ?: run {
            Log.d(TAG, "payBean is null")
            endPay()
            return
        }

        BridgePaySwitchRequest().apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<Boolean>>() {
                override fun onRequestSuccess(response: ResponseBean<Boolean>?) {
                    isOpenBridgePay = response?.data ?: true
                    continuePlaceOrder(payWay)
                }

                override fun onRequestDefeat(response: ResponseBean<*>?) {
                    isOpenBridgePay = true
                    continuePlaceOrder(payWay)
                    Log.d(TAG,response?.msg.toString())
                }
            })
            sendGetRequest(mutableMapOf("game_id" to payBean.game_id))
        }
    }
    /** 获取支付渠道 */
    private fun payTypes(){
        // Loads the methods offered for this game, price and user; an empty or failed response
        // keeps the adapter list as it is.
        val payBean = mPayBean ?: run {
            Log.d(TAG, "payBean is null")
            return
        }
        val param = mutableMapOf<String, Any?>(
            "game_id" to payBean.game_id,
            "price" to payBean.price,
            "uid" to payBean.userId
        )
        PayTypesRequest().apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<ArrayList<PayListBean>>>() {
                override fun onRequestSuccess(response: ResponseBean<ArrayList<PayListBean>>?) {
                    if (response?.data.isNullOrEmpty()) return
                    payListAdapter?.let { adapter ->
                        adapter.list?.clear()
                        adapter.list = response?.data
                        adapter.notifyDataSetChanged()
                    }
                }
                override fun onRequestDefeat(response: ResponseBean<*>?) {
                    Log.d(TAG,response?.msg.toString())
                }
            })
            sendPostRequest(param)
        }
    }

    /**
     * Called by NowPayManager at the end of a payment; removes the locally saved order, releases
     * state and closes the screen.
     */
    override fun payResultSuccess() {
        PayOrderSql.delete(order)
        endPay()
        finish()
        Log.d(TAG, "pay success $order")
    }

    override fun payResultError() {
        PayOrderSql.delete(order)
        endPay()
        finish()
        Log.d(TAG, "pay fail $order")
    }

    /**
     * Used when the needed payment app is missing: it clears polling intent, reports the error to
     * GMPayManager and closes the page.
     */
    private fun notInstall(messageKey:String){
        val value = conversion(messageKey)
        clearPendingLadder()
        GMToastUtils.show(value)
        GMPayManager.payErrorCallback(value)
        endPay()
        finish()
    }

    private fun handleAliOrHuaBeiPay(payOrder: String) {
        // With bridge payment on and a cloud environment, the payment string is sent via
        // BridgeSdkHelper; if sending fails later, the error lambda falls back to the native
        // Alipay SDK.
        if (isOpenBridgePay && isCloudEnv) {
            val sent = BridgeSdkHelper.sendPayMessage(payOrder, 1) { e ->
                Log.e(TAG, "handleAliOrHuaBeiPay: $e")
                launchNativeAlipay(payOrder)
            }
            // When the message went out, the loading view and a timeout are started and polling is
            // marked for the return to this page; onPause cancels the timeout once the user
            // actually leaves.
            if (sent) {
                markPendingLadder()
                startProgressAnimation()
                startBridgePayTimeout()
            }
            return
        }
        launchNativeAlipay(payOrder)
    }

    /**
     * The paying state is released right after handing off to the Alipay SDK; the outcome arrives
     * later through the listener.
     */
    private fun launchNativeAlipay(payOrder: String) {
        AlipayHelper.instance.startPay(this, payOrder, object : AlipayHelper.PayResultListener {
            override fun onResult(resultStatus: String?) {
                handleAlipaySdkResult(resultStatus.orEmpty())
            }
        })
        endPay()
    }

    private fun handleAlipaySdkResult(resultStatus: String) {
        Log.i("SDKConfigure", "GMPAY alipay resultStatus=$resultStatus order=$order")
        // Results with no known order are ignored. Only the status "9000" goes to deliverSuccess;
        // any other status, including an empty one, starts ladder polling to confirm the order.
        if (order.isBlank()) return
        clearPendingLadder()
        if (resultStatus == "9000") {
            PayResultPoller.deliverSuccess(order, payType)
        } else {
            PayResultPoller.startLadder(order, payType)
        }
    }

    private fun handleWechatPay(payData: PayResponseBean?) {
        val webUrl = payData?.mWeb_url.orEmpty()
        val referer = payData?.referer.orEmpty()
        // Same bridge logic as the Alipay path, but sends the web URL with type 2 and the referer,
        // and falls back to weChatH5.
        if (isOpenBridgePay && isCloudEnv) {
            val sent = BridgeSdkHelper.sendPayMessage(webUrl, 2, referer) { e ->
                Log.e(TAG, "handleWechatPay: $e")
                weChatH5(webUrl, referer)
            }
            if (sent) {
                markPendingLadder()
                startProgressAnimation()
                startBridgePayTimeout()
            }
            return
        }
        weChatH5(webUrl, referer)
    }

    /**
     * Only payments whose plugin instance exists are started; the manager gets payType, order and
     * this callback so it can report the result.
     */
    private fun handleNowAliPay(payOrder: String) {
        nowPayManager?.initPlugin(this)
        nowPayManager?.let { manager ->
            val plugin: IpaynowPlugin? = manager.plugin
            if (plugin != null) {
                plugin.setCustomLoading(manager.customLoading).setCallResultReceiver(manager).pay(payOrder)
                manager.payType = payType
                manager.order = order
            }
        }
        nowPayManager?.callback = this
    }

    private fun handleNowWechatPay(payOrder: String) {
        nowPayManager?.initPlugin(this)
        nowPayManager?.let { manager ->
            val plugin: IpaynowPlugin? = manager.plugin
            if (plugin != null) {
                plugin.setCustomLoading(manager.customLoading).setMiniProgramEnv(0)
                    .setCallResultReceiver(manager).pay(payOrder)
                manager.payType = payType
                manager.order = order
            }
        }
        nowPayManager?.callback = this
    }

    /**
     * Routes the validated response by payType; WeChat needs the whole response for its URL and
     * referer, the others use its order string.
     */
    private fun handlePayResponse(payData: PayResponseBean?) {
        val payOrder = payData?.order.orEmpty()
        when (payType) {
            PAY_ALI, PAY_HUABEI -> handleAliOrHuaBeiPay(payOrder)
            PAY_WXCHAT -> handleWechatPay(payData)
            NOW_PAY_ALI -> handleNowAliPay(payOrder)
            NOW_PAY_WXCHAT -> handleNowWechatPay(payOrder)
            UNION_PAY_ALI_MIN -> unionAliMin(payOrder)
            UNION_PAY_WECHAT_H5 -> unionWechatH5(payOrder)
            else -> return
        }
    }

    /**
     * WeChat orders must carry a web URL; every other channel must carry a non-blank order string,
     * or the flow ends with an error callback.
     */
    private fun validatePayResponse(payData: PayResponseBean?): Boolean {
        if (payType == PAY_WXCHAT) {
            if (payData?.mWeb_url.isNullOrBlank()) {
                finishPayWithOrderError("微信支付链接异常", toast = false)
                return false
            }
            return true
        }
        if (payData?.order.isNullOrBlank()) {
            finishPayWithOrderError("支付信息异常", toast = false)
            return false
        }
        return true
    }

    private fun saveLocalOrder(payBean: PayBean) {
        // Stores the local creation time as "yyyy-MM-dd HH:mm:ss" in the device locale, with the
        // product id and price.
        val createTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        PayOrderSql.insert(order, createTime, payBean.prodid, payBean.price)
    }

    private fun clearPendingLadder() {
        pendingLadder = false
    }

    private fun markPendingLadder() {
        pendingLadder = true
        Log.d(TAG, "markPendingLadder order=$order payType=$payType")
    }

    /**
     * Only orders with a number whose payType is in LADDER_PAY_TYPES are tracked on leaving and
     * returning; NowPay types depend on their callback instead.
     */
    private fun shouldTrackLeaveForFinish(): Boolean {
        return order.isNotBlank() && payType in LADDER_PAY_TYPES
    }

    /**
     * Reads payType, so it must run after continuePlaceOrder has set it; "pay_way" then matches
     * the chosen method.
     */
    private fun buildPayParams(payBean: PayBean): MutableMap<String, Any?> {
        return mutableMapOf(
            "game_id" to payBean.game_id,
            "main_servid" to payBean.main_servid,
            "main_server_name" to payBean.main_server_name,
            "server_id" to payBean.server_id,
            "role_id" to payBean.role_id,
            "server_name" to payBean.server_name,
            "trade_no" to payBean.trade_no,
            "price" to payBean.price,
            "props_name" to payBean.props_name,
            "role_name" to payBean.role_name,
            "payplatform2cp" to payBean.payplatform2cp,
            "uid" to payBean.userId,
            "prodid" to payBean.prodid,
            "sdk_version" to 1,
            "scene" to 10,
            "role_level" to payBean.role_level,
            "job_id" to payBean.job_id,
            "job_name" to payBean.job_name,
            "pay_way" to payType,
        )
    }

    /**
     * Reports an order failure to GMPayManager, shows a toast only when asked, then releases state
     * and closes the page.
     */
    private fun finishPayWithOrderError(message: String, toast: Boolean) {
        GMPayManager.payOrderErrorCallback(message)
        if (toast) {
            GMToastUtils.show(message)
        }
        endPay()
        finish()
    }

    /** 微信H5支付 */
    private fun weChatH5(url: String, referer: String) {
        // Opens the in-app web page for WeChat H5 only when WeChat is installed, marks polling for
        // the return and releases the paying state at once.
        if (ApkUtils.isAppInstalled(this, WECHAT_PACKAGE_NAME)) {
            val intent = Intent(this, WechatPayWebActivity::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("referer", referer)
            startActivity(intent)
            markPendingLadder()
            endPay()
        } else {
            notInstall("xqhy_pay_wechat_not_installed")
        }
    }

    /**
     * Like weChatH5 but passes no referer; the order string from the response is used as the page
     * URL.
     */
    private fun unionWechatH5(url: String) {
        if (ApkUtils.isAppInstalled(this, WECHAT_PACKAGE_NAME)) {
            val intent = Intent(this, WechatPayWebActivity::class.java)
            intent.putExtra("URL", url)
            startActivity(intent)
            markPendingLadder()
            endPay()
        } else {
            notInstall("xqhy_pay_wechat_not_installed")
        }
    }

    /**
     * Sends the order to the UnionPay client with payData set to the order string only when Alipay
     * is installed; otherwise it closes with a not-installed error.
     */
    private fun unionAliMin(url: String) {
        if (ApkUtils.isAppInstalled(this, ALIPAY_PACKAGE_NAME)) {
            val request = UnionPayRequest()
            request.payChannel = "04"
            request.payData = url
            UnionPayClient.getInstance(this).sendPayRequest(request)
            markPendingLadder()
            endPay()
        } else {
            notInstall("xqhy_pay_alipay_not_installed")
        }
    }

    /**
     * Does nothing when the view is already shown and animating, so repeated calls do not restart
     * the spin.
     */
    private fun startProgressAnimation() {
        if (mIvLoading.visibility == View.VISIBLE && mIvLoading.animation != null) {
            return
        }
        mIvLoading.visibility = View.VISIBLE
        mIvLoading.startAnimation(mLoadAnim)
    }

    /**
     * Does nothing when the view is already hidden and still.
     */
    private fun stopProgressAnimation() {
        if (mIvLoading.visibility == View.GONE && mIvLoading.animation == null) {
            return
        }
        mIvLoading.clearAnimation()
        mIvLoading.visibility = View.GONE
    }

    /**
     * Used by the NowPay and UnionPay ways, which skip the bridge-switch request.
     */
    private fun submitOrder(payWay: Int) {
        if (!beginPay(payWay)) return
        continuePlaceOrder(payWay)
    }

    /**
     * Releases the NowPay plugin and removes any pending timeout so it cannot fire after the
     * activity is gone.
     */
    override fun onDestroy() {
        nowPayManager?.plugin?.onActivityDestroy()
        cancelBridgePayTimeout()
        super.onDestroy()
    }

    /**
     * Back from a tracked channel, this starts ladder polling if a hand-off was marked and always
     * closes the page; a first resume or an untracked order changes nothing.
     */
    override fun onResume() {
        super.onResume()
        // 从支付渠道回到本页时关闭支付页，必要时启动结果轮询
        if (!shouldTrackLeaveForFinish() || !hasLeftForPay) return
        hasLeftForPay = false
        if (pendingLadder) {
            pendingLadder = false
            Log.d(TAG, "onResume: 回页启动阶梯并关页 order=$order")
            PayResultPoller.startLadder(order, payType)
        } else {
            Log.d(TAG, "onResume: 从支付渠道返回，关闭支付页")
        }
        finish()
    }

    /**
     * Marks that the user left while a tracked order exists, which arms the close-on-return in
     * onResume.
     */
    override fun onStop() {
        if (shouldTrackLeaveForFinish()) {
            hasLeftForPay = true
            Log.d(TAG, "onStop: 已离开支付页 hasLeftForPay=true")
        }
        super.onStop()
    }

    /**
     * Leaving the page means the bridge hand-off reached another screen, so the timeout no longer
     * applies.
     */
    override fun onPause() {
        super.onPause()
        cancelBridgePayTimeout()
    }

    /**
     * Only one timeout is pending at a time; after 10 seconds with no pause, a still-paying page
     * is closed with a retry toast.
     */
    private fun startBridgePayTimeout() {
        cancelBridgePayTimeout()
        val timeoutRunnable = Runnable {
            bridgePayTimeoutRunnable = null
            // Skips work if the page is already closing or the payment already ended.
            if (isFinishing || !isPaying) return@Runnable
            Log.e(TAG, "Bridge pay timeout")
            clearPendingLadder()
            endPay()
            GMToastUtils.show(conversion("xqhy_pay_timeout_retry"))
            finish()
        }
        bridgePayTimeoutRunnable = timeoutRunnable
        bridgePayTimeoutHandler.postDelayed(timeoutRunnable, BRIDGE_PAY_TIMEOUT_MILLIS)
    }

    private fun cancelBridgePayTimeout() {
        bridgePayTimeoutRunnable?.let { bridgePayTimeoutHandler.removeCallbacks(it) }
        bridgePayTimeoutRunnable = null
    }

    /** 支付码页面 */
    private fun startCodeActivity(payWay: Int) {
        // Hands the same PayBean and custom parameters to PayCodeActivity with the channel code
        // from paymentTransform, and closes this page.
        val intent = Intent(this, PayCodeActivity::class.java)
        intent.putExtra("payType", PayWayConstants.paymentTransform(payWay))
        intent.putExtra("payBean", mPayBean)
        mParam?.let {
            intent.putExtra("customParam", JsonConverter.objectToJson(it))
        }
        startActivity(intent)
        finish()
    }

    companion object {
        private const val TAG = "GMPAY"
        /**
         * Ten seconds, the wait for a bridge hand-off before giving up.
         */
        private const val BRIDGE_PAY_TIMEOUT_MILLIS = 10_000L
        /**
         * Channels whose result is confirmed by polling after the user comes back.
         */
        private val LADDER_PAY_TYPES = setOf(PAY_WXCHAT, UNION_PAY_WECHAT_H5, UNION_PAY_ALI_MIN, PAY_ALI, PAY_HUABEI)
    }
}
