/*
 * Shows a payment QR code for a new pay order and watches that order until it settles. onCreate
 * builds the page, and initView reads the PayBean, the pay type and optional JSON custom params
 * from the intent, then calls submitOrder. submitOrder posts the order request; on success it
 * stores the returned number in order, shows the decoded image and starts a countdown from
 * expire_time. Ten seconds later WeakHandler starts calling queryOrderStatus every 10 seconds. A
 * "success" status reports the payment and closes the page, while "fail", the countdown end and
 * onDestroy clear the handler's queue.
 */
package com.galravex.pay

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.pay.request.PayOrderRequest
import app.pay.request.PayPostbackRequest
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.db.pay.PayOrderSql
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.utils.JsonUtils
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.bean.PayBean
import com.galravex.pay.bean.PayResponseBean
import com.galravex.pay.utils.BridgeSdkHelper
import com.galravex.pay.utils.PayWayConstants
import com.galravex.pay.utils.conversion
import com.galravex.pay.utils.setOnFastClickListener
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class PayCodeActivity : BaseActivity() {
    /**
     * Falls back to PAY_ALI_CODE when the intent has no "payType"; it picks the description title,
     * is sent as pay_way, is copied to PayWayConstants.PAY_TYPE and is passed to the success
     * callbacks.
     */
    private var payType: Int = PayWayConstants.PAY_ALI_CODE


    /**
     * 控件
     */
    private lateinit var imgPayCode: ImageView
    lateinit var tvCountDown: TextView//倒计时
    private lateinit var tvAmount: TextView //金额
    private lateinit var tvProductName: TextView
    private lateinit var tvServer: TextView
    private lateinit var tvDesc: TextView
    /**
     * Stays in its layout state until the countdown finishes, which is the only place it is made
     * visible.
     */
    lateinit var tvPayCodeExpired: TextView
    private lateinit var imgClose: ImageView


    /**
     * 轮询查询用的订单号
     */
    private var order: String = ""

    /**
     * Null until an order answer with expire_time arrives, and reset to null by stopCountdown, so
     * a second stop call only skips the cancel.
     */
    private var countDownTimer: CountDownTimer? = null
    private var mPayBean: PayBean? = null
    /**
     * Stays null without a "customParam" extra; otherwise its entries go into the request first,
     * so a fixed field with the same key overwrites them.
     */
    private var mParam: Map<String, Any?>? = null
    /**
     * Strips the PNG data-URI prefix when present, then decodes with DEFAULT flags; it yields null
     * for invalid base64 (IllegalArgumentException) or for bytes BitmapFactory cannot decode.
     */
    private fun decodeBase64ToBitmap(base64: String): Bitmap? {
        return try {
            val imageBytes = if (base64.contains("data:image/png;base64,")) {
                android.util.Base64.decode(base64.replace("data:image/png;base64,", ""), android.util.Base64.DEFAULT)
            } else {
                android.util.Base64.decode(base64, android.util.Base64.DEFAULT)
            }
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun initListener() {
        // Closing sends one more status query before finishing, so a payment made just before
        // closing can still be reported by its callback.
        imgClose.setOnFastClickListener {
            queryOrderStatus()
            finish()
        }
    }

    private fun initView() {
        imgPayCode = findViewById(ProxyUtils.getControl(this, "img_pay_code"))
        tvCountDown = findViewById(ProxyUtils.getControl(this, "tv_countdown"))
        tvAmount = findViewById(ProxyUtils.getControl(this, "tv_pay_code_amount"))
        tvProductName = findViewById(ProxyUtils.getControl(this, "tv_pay_code_product_name"))
        tvServer = findViewById(ProxyUtils.getControl(this, "tv_pay_code_server"))
        tvDesc = findViewById(ProxyUtils.getControl(this, "tv_pay_code_desc"))
        tvPayCodeExpired = findViewById(ProxyUtils.getControl(this, "tv_pay_code_expired"))
        imgClose = findViewById(ProxyUtils.getControl(this, "pay_code_close"))

        // A missing or non-PayBean extra leaves mPayBean null: the labels keep their layout text
        // and submitOrder returns without a request.
        mPayBean = intent.getSerializableExtra("payBean") as? PayBean
        payType = intent.getIntExtra("payType", PayWayConstants.PAY_ALI_CODE)
        val jsonParams = intent.getStringExtra("customParam")
        if (jsonParams != null) {
            mParam = JsonUtils.getMap(jsonParams)
        }
        Log.d(TAG, "支付自定义参数: $mParam")
        mPayBean?.let {
            tvServer.text =
                getString(ProxyUtils.getString(this, "xqhy_pay_server_role_name"), it.server_name, it.role_name)
            tvAmount.text = getString(ProxyUtils.getString(this, "xqhy_pay_price"), it.price)
            tvProductName.text = getString(ProxyUtils.getString(this, "xqhy_pay_product_name"), it.props_name)
        }
        // Format strings are looked up by name through ProxyUtils; the server line takes two
        // arguments, the others take one.
        tvDesc.text = getString(ProxyUtils.getString(this, "xqhy_pay_code_desc"), PayWayConstants.paymentTitle(payType))

        // Runs at the end of initView, so the order request is sent before onCreate calls
        // setWindowBg and initListener.
        submitOrder()
    }

    /**
     * Uses the current order, which is still the empty string if the close button is pressed
     * before the order answer arrives. Status values other than "success" or "fail", or a null
     * body, do nothing, so polling keeps running.
     */
    internal fun queryOrderStatus() {
        PayPostbackRequest.instance.queryOrder(order, object : AbsBaseRequest.CallBack<ResponseBean<PayResponseBean?>>() {
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.d(TAG, "Order interface query failed")
                data?.let {
                    it.msg?.let {
                        GMPayManager.payErrorCallback(it)
                    }
                }
            }

            override fun onRequestSuccess(data: ResponseBean<PayResponseBean?>?) {
                when (data?.data?.status) {
                    "success" -> {
                        // Reports first, then deletes the row inserted by submitOrder; finish
                        // leads to onDestroy, which stops the timer and the handler queue.
                        GMPayManager.paySuccessCallback(payType, order)
                        PayOrderSql.delete(order)
                        finish()
                        Log.d(TAG, "query pay success $order")
                    }

                    "fail" -> {
                        // A failed order is final: polling and the countdown stop here.
                        weakHandler.removeCallbacksAndMessages(null)
                        stopCountdown()
                        GMPayManager.payErrorCallback(
                            SDKContextHolder.context.conversion("xqhy_pay_fail")
                        )
                        Log.d(TAG, "query pay  fail$order")
                    }
                }
            }
        })
    }


    private fun startCountdown(time: Long) {//time:毫秒
        // An order answer that arrives after the page was closed starts nothing.
        if (isDestroyed) return
        // time is in milliseconds and ticks come every 1000 ms; integer division means 299500 ms
        // left shows 299.
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 更新UI显示剩余时间 (将毫秒转换为秒)
                val remainingSeconds = millisUntilFinished / 1000
                tvCountDown.text = getString(
                    ProxyUtils.getString(this@PayCodeActivity, "xqhy_pay_time"), remainingSeconds
                )
            }

            // Shows 0, stops polling, shows the expired label, then runs one last query whose
            // success branch can still report a payment.
            override fun onFinish() {
                // 倒计时结束
                tvCountDown.text = getString(
                    ProxyUtils.getString(this@PayCodeActivity, "xqhy_pay_time"), 0
                )
                weakHandler.removeCallbacksAndMessages(null)
                tvPayCodeExpired.visibility = View.VISIBLE
                queryOrderStatus()
            }
        }.start()
    }

    private fun startQuery() {
        // The first status query runs 10 seconds after the order succeeds; each later query is
        // scheduled by WeakHandler.handleMessage. Nothing is scheduled once the page is destroyed.
        if (isDestroyed) return
        weakHandler.postDelayed({
            weakHandler.sendEmptyMessage(0)
        }, 10000)
    }


    // 停止倒计时
    private fun stopCountdown() {
        // Nulling the field keeps repeated calls harmless, e.g. the "fail" branch followed by
        // onDestroy.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun submitOrder() {
        if (mPayBean == null) {
            Log.d(TAG, "payBean is null")
            return
        }
        // Custom params go in first so the fixed fields below win on duplicate keys.
        val params: MutableMap<String, Any?> = mutableMapOf()
        if (null != mParam)
            params.putAll(mParam!!)
        // mutableMapOf returns a LinkedHashMap, which is a HashMap, so the cast holds.
        val fixedParams = mutableMapOf(
            "game_id" to mPayBean!!.game_id,
            "main_servid" to mPayBean!!.main_servid,
            "main_server_name" to mPayBean!!.main_server_name,
            "server_id" to mPayBean!!.server_id,
            "role_id" to mPayBean!!.role_id,
            "server_name" to mPayBean!!.server_name,
            "trade_no" to mPayBean!!.trade_no,
            "price" to mPayBean!!.price,
            "props_name" to mPayBean!!.props_name,
            "role_name" to mPayBean!!.role_name,
            "payplatform2cp" to mPayBean!!.payplatform2cp,
            "uid" to mPayBean!!.userId,
            "prodid" to mPayBean!!.prodid,
            "sdk_version" to 1,
            "scene" to 10,
            "role_level" to mPayBean!!.role_level,
            "job_id" to mPayBean!!.job_id,
            "job_name" to mPayBean!!.job_name,
            "pay_way" to payType, // 当前支付方式
            "is_code_img" to 1
        ) as HashMap<String, Any?>
        // Keeps only the fixed fields; the custom params and the two client fields added later are
        // not in this map.
        Companion.params = fixedParams
        params.putAll(fixedParams)
        Log.d(TAG, "params: $params")
        // Set before the request is sent, so the shared pay type matches this page's pay_way.
        PayWayConstants.PAY_TYPE = payType // 插入当前支付方式

        val request = PayOrderRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<PayResponseBean?>>() {
            // A failure with a body reports its msg and toasts it; no countdown or polling starts,
            // and a null body does nothing.
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                data?.let {
                    GMPayManager.payOrderErrorCallback(it.msg)
                    GMToastUtils.show(it.msg)
                }
            }

            override fun onRequestSuccess(data: ResponseBean<PayResponseBean?>?) {
                // order is set before the countdown and startQuery run below, so every later query
                // uses this number.
                order = data?.data?.order_no.toString()
                GMPayManager.payOrderSuccessCallback(order, payType, data?.data?.ext.toString())
                var imgBit:Bitmap?=null
                if (data?.data?.qr_img!=null){

                    imgBit= decodeBase64ToBitmap(data.data?.qr_img!!)
                }
                // A missing or undecodable qr_img sets a null bitmap, which leaves the view empty.
                imgPayCode.setImageBitmap(imgBit)
                data?.data?.expire_time?.let {
                    Log.d(TAG, "time:$it")
                    // expire_time is taken as seconds; 300 becomes 300000 ms. Without it no
                    // countdown runs, but polling still starts.
                    startCountdown(it * 1000)
                }
                // Records the local creation time with product and price; the success branch of
                // queryOrderStatus deletes this row.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val createTime = simpleDateFormat.format(Date())
                PayOrderSql.insert(order, createTime, mPayBean!!.prodid, mPayBean!!.price)
                startQuery()
            }
        })
        // Added after fixedParams were copied, so these two fields go only into the request, not
        // into the companion's params.
        params["_client_env"] = HttpConstant.CLIENT_ENV
        params["client_ip_token"] = BridgeSdkHelper.getIp()
        request.sendPostRequest(params)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_pay_code"))
        initView()
        setWindowBg()
        initListener()
    }

    /**
     * Clears the timer and the handler queue so no tick or query is left queued for a destroyed
     * page; the isDestroyed checks stop late order answers from starting new ones.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopCountdown() // 页面销毁时停止倒计时
        weakHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "GMPAY"
        private lateinit var params: HashMap<String, Any?>
    }

    /**
     * Created on first use, by startQuery or a clear call. It runs on the main looper, so
     * handleMessage runs on the main thread, like the UI updates it leads to.
     */
    internal val weakHandler: WeakHandler by lazy {
        WeakHandler(this)
    }

    /**
     * Holds the activity only weakly, so delayed messages waiting in the queue do not keep a
     * closed page alive.
     */
    class WeakHandler(activity: PayCodeActivity) : Handler(Looper.getMainLooper()) {
        private val activityRef: WeakReference<PayCodeActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity != null) {
                // Re-posts itself before querying, so polling repeats every 10 seconds until
                // removeCallbacksAndMessages clears the queue on a failed status, in onFinish or
                // onDestroy; once the activity is collected, no message is re-posted and the chain
                // ends.
                sendEmptyMessageDelayed(0, 10000)
                activity.queryOrderStatus()
            }
        }
    }
}
