/*
 * Shows the mobile number from the launching intent, sends an SMS code to it on each press of the
 * send button, and posts the entered code together with the same number. A valid check must return
 * a non-empty tmpToken. That token goes with the response code to
 * SDKLoginManager.callbackSetSuccess before the screen closes. A missing token is treated as
 * failure, which only shows the server message.
 */
package com.galravex.login.view

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.VerificationBean
import gmsdk.common.core.view.bind
import sdk.module.login.request.CheckSmsCodeRequest
import sdk.module.login.request.SendSmsCodeRequest

/**
 * 短信验证界面（找回密码），extra mobile为账号绑定的手机号
 */
class VerifitionActivity : BaseActivity() {

    /**
     * Read once in onCreate; an absent extra leaves it empty, and both requests still send it.
     */
    private var mobile = ""

    private lateinit var editCode // 验证码
            : EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_verifition"))
        mobile = intent.getStringExtra("mobile") ?: ""
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_mobile"))!!.text = "验证码将发送至：$mobile"
        editCode = findViewById(ProxyUtils.getControl(this, "et_code"))!!
        findViewById<Button>(ProxyUtils.getControl(this, "btn_send_code"))!!.bind { sendCode() }
        // Only an empty field is rejected; the length and characters of the code are left to the
        // server.
        findViewById<Button>(ProxyUtils.getControl(this, "btn_next"))!!.bind {
            if (TextUtils.isEmpty(editCode.text)) {
                GMToastUtils.show("请输入验证码")
            } else {
                checkCode(editCode.text.toString())
            }
        }
        setWindowBg()
    }

    private fun sendCode() {
        val request = SendSmsCodeRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
            override fun onRequestSuccess(data: ResponseBean<*>?) {
                GMToastUtils.show("验证码已发送")
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                GMToastUtils.show(data?.msg)
            }
        })
        request.sendPostRequest(mutableMapOf(Pair("mobile", mobile)))
    }

    private fun checkCode(code: String) {
        val request = CheckSmsCodeRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<VerificationBean>>() {
            override fun onRequestSuccess(data: ResponseBean<VerificationBean>?) {
                val tmpToken = data?.data?.tmpToken
                // This also covers a null response or null data, because the safe calls above turn
                // either into a null token.
                if (tmpToken.isNullOrEmpty()) {
                    onRequestDefeat(data)
                    return
                }
                // data is non-null here: null data would have given a null token and returned
                // above.
                SDKLoginManager.callbackSetSuccess(data!!.code, tmpToken)
                finish()
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                GMToastUtils.show(data?.msg)
            }
        })
        request.sendPostRequest(mutableMapOf(Pair("mobile", mobile), Pair("code", code)))
    }
}
