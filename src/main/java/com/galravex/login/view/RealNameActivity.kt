/*
 * Collects a name and ID card number, sends them to an ID-binding request, and on success stores
 * the returned age status and moves the login flow on. onCreate inflates the layout and calls
 * initView, which looks up the views, fetches the description text and wires both buttons. The
 * bind button checks the network, then each field, and only then calls bindCard. The login data
 * passed in decides whether leaving this screen logs the user out.
 */
package com.galravex.login.view

import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMEditTextUtil
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.lib.util.deviceutils.GMViewClickUtils
import com.galravex.login.DataReportingManage
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.bean.RealNameDescBean
import sdk.core.login.flow.helper.LoginFlowHelper
import gmsdk.common.core.view.bind
import gmsdk.common.core.request.IdCardBindRequest
import gmsdk.common.core.request.RealNameDescRequest

class RealNameActivity : BaseActivity() {

    private lateinit var textView // 文本内容
            : TextView
    private lateinit var editName // 姓名
            : EditText
    private lateinit var editCard // 身份证
            : EditText
    private lateinit var btnBind // 绑定按钮
            : Button
    private lateinit var ivBack // 返回按钮
            : ImageView

    /**
     * 登录数据对象
     */
    private var mLoginBean: LoginBean? = null

    /**
     * The layout and every control are looked up by name through ProxyUtils, so initView must run
     * after setContentView or findViewById would find nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_real_name"))
        initView()
        setWindowBg()
    }

    private fun initView() {
        DataReportingManage.sendEvent("open_idverify", "")
        // Null when the activity was started without a "data" extra; the back button and onKeyDown
        // only log out when this is non-null.
        mLoginBean = intent.getSerializableExtra("data") as LoginBean?
        textView = findViewById(ProxyUtils.getControl(this, "text"))
        // Lets the description text scroll inside its view when it is longer than the space given.
        textView.movementMethod = ScrollingMovementMethod()
        editName = findViewById(ProxyUtils.getControl(this, "et_account"))
        editCard = findViewById(ProxyUtils.getControl(this, "et_card"))
        btnBind = findViewById(ProxyUtils.getControl(this, "btn_bind"))
        ivBack = findViewById(ProxyUtils.getControl(this, "iv_back"))

        // 请求说明文本
        findText()

        // 三个按钮添加点击间隔事件
        GMViewClickUtils.lastClickTime = 0
        // Clears the static last-click record held by GMViewClickUtils before the two fields and
        // the bind button are registered with it.
        GMViewClickUtils.lastClickViewId = 0
        GMViewClickUtils.addClickInterval(this, editName, editCard, btnBind)
        // 禁止输入空格
        GMEditTextUtil.setEditTextInhibitInputSpace(editName)
        GMEditTextUtil.setEditTextInhibitInputSpace(editCard)

        // 返回按钮事件
        ivBack.setOnClickListener {
            // Both branches close the screen; the only difference is the logout when login data
            // was supplied.
            if (mLoginBean != null) {
                SDKLoginManager.logout()
                finish()
            } else {
                finish()
            }
        }

        // 点击绑定按钮请求绑定身份证
        btnBind.bind {
            // The network test runs before any field check, so a disconnected device or a Wi-Fi
            // proxy always gets the network toast and the "其他原因无法认证" report, even with empty
            // fields.
            if (GMNetworkUtils.isNetworkConnected(this@RealNameActivity) && !GMNetworkUtils.isWifiProxy(this@RealNameActivity)) {
                // 姓名没有输入是提示
                if (TextUtils.isEmpty(editName.text)) {
                    GMToastUtils.show("请输入姓名")
                    DataReportingManage.sendEvent(
                        "click_idverify",
                        "实名认证信息错误"
                    )
                    // 身份证号没输入时提示
                } else if (TextUtils.isEmpty(editCard.text)) {
                    GMToastUtils.show("请输入身份证号")
                    DataReportingManage.sendEvent(
                        "click_idverify",
                        "实名认证信息错误"
                    )
                    // 请求绑定身份证接口
                } else {
                    bindCard()
                }
            } else {
                GMToastUtils.showLength("网络不给力哦！请检查网络")
                DataReportingManage.sendEvent(
                    "click_idverify",
                    "其他原因无法认证"
                )
            }
        }
    }

    private fun bindCard() {
        // The raw field text is sent under "name" and "idcard"; no format check is made here
        // beyond non-emptiness.
        val hashMap = HashMap<String, Any>()
        hashMap["name"] = editName.text.toString()
        hashMap["idcard"] = editCard.text.toString()
        val request = IdCardBindRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<LoginBean>>() {
            override fun onRequestSuccess(data: ResponseBean<LoginBean>?) {
                // Status stays 0 when the response is null; a response whose inner data is null
                // throws at the !!.
                var status = 0
                if (data != null) {
                    status = data.data!!.ageStatus
                }
                DataReportingManage.sendEvent(
                    "click_idverify",
                    "执行认证"
                )
                // commit writes synchronously, so the age status is already in xqhy_sp_login when
                // callbackIdentificationSuccess is called with the same value.
                var sharedPreferences =
                    SDKContextHolder.getContext().getSharedPreferences("xqhy_sp_login", MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putInt("xqhy_age_status", status)
                editor.commit()
                SDKLoginManager.callbackIdentificationSuccess(status)
                GMToastUtils.show("实名认证成功")
                // finish() does not stop this callback; the phone-binding and stored-account steps below
                // still run.
                finish()
                // Phone binding starts only when getBindPhone() returns 1 and no phone is saved, a
                // missing entry counting as empty.
                if (SDKLoginManager.getBindPhone() == 1) {
                    sharedPreferences = SDKContextHolder.getContext()
                        .getSharedPreferences("xqhy_sp_login", MODE_PRIVATE)
                    val tel = sharedPreferences.getString("xqhy_phone", "")!!
                    if (tel == "") {
                        LoginFlowHelper.bindPhone(this@RealNameActivity)
                    }
                }
                // The stored-account step uses the saved sp_account credentials, with password passed before
                // account. A missing value becomes an empty string.
                sharedPreferences = SDKContextHolder.getContext()
                    .getSharedPreferences("sp_account", MODE_PRIVATE)
                val password = sharedPreferences.getString("password", "")!!
                sharedPreferences = SDKContextHolder.getContext()
                    .getSharedPreferences("sp_account", MODE_PRIVATE)
                val accountname = sharedPreferences.getString("account", "")!!
                LoginFlowHelper.loginWithStoredAccount(this@RealNameActivity, password, accountname)
            }

            // The failure message is both reported and shown as a toast; a null bean throws at the
            // !!.
            override fun onRequestDefeat(bean: ResponseBean<*>?) {
                DataReportingManage.sendEvent(
                    "click_idverify",
                    bean!!.msg
                )
                GMToastUtils.show(bean.msg)
            }
        })
        request.sendPostRequest(hashMap)
    }

    private fun findText() {
        val request = RealNameDescRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<RealNameDescBean>>() {
            // A null response leaves the layout's text unchanged, and a response whose inner data
            // is null throws at the !!.
            override fun onRequestSuccess(data: ResponseBean<RealNameDescBean>?) {
                if (data != null) {
                    textView.text = "" + data.data!!.str
                }
            }

            // Failures are ignored, so the text keeps whatever the layout set.
            override fun onRequestDefeat(bean: ResponseBean<*>?) {}
        })
        request.sendGetRequest()
    }

    /**
     * 点击后退键
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every back-key event, down and up, is consumed here and only logged, so the system back
        // key never closes this screen; the on-screen back arrow is the way out.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("RealNameActivity", "点击了返回按钮")
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With login data present, the back key logs out, closes the screen and returns false;
        // without it, or for other keys, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mLoginBean != null) {
            SDKLoginManager.logout()
            finish()
        } else {
            return super.onKeyDown(keyCode, event)
        }
        return false
    }
}
