/*
 * Shows an account and password form whose login button posts both fields with the SDK game id,
 * and whose forget-password link posts only the account. A successful login writes the account and
 * password to the sp_account preferences, saves the login data, reports success to SDKLoginManager
 * and closes the screen. A failure, or an answer without data, shows the server message and
 * reports the code, or -1, to SDKLoginManager. The forget-password request reports only through
 * SDKLoginManager's change callbacks, shows no toast and leaves this screen open.
 */
package com.galravex.login.view

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMEditTextUtil
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.ChangePhoneBean
import com.galravex.login.bean.LoginBean
import gmsdk.common.core.view.bind
import sdk.core.login.flow.helper.LoginFlowHelper
import sdk.module.login.request.ForgetPasswordRequest
import sdk.module.login.request.PasswordLoginRequest

/**
 * 账号密码登录界面，也是忘记密码的入口
 */
class PasswordLoginActivity : BaseActivity() {

    private lateinit var editAccount // 账号
            : EditText
    private lateinit var editPassword // 密码
            : EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_password_login"))
        editAccount = findViewById(ProxyUtils.getControl(this, "et_account"))!!
        editPassword = findViewById(ProxyUtils.getControl(this, "et_password"))!!
        GMEditTextUtil.setEditTextInhibitInputSpace(editAccount)
        GMEditTextUtil.setEditTextInhibitInputSpace(editPassword)
        // 显示上次登录的账号
        editAccount.setText(getSharedPreferences("sp_account", MODE_PRIVATE).getString("account", ""))
        // Checks run in order, so with both fields empty only the account prompt shows;
        // TextUtils.isEmpty treats only zero-length text as empty.
        findViewById<Button>(ProxyUtils.getControl(this, "btn_login"))!!.bind {
            if (TextUtils.isEmpty(editAccount.text)) {
                GMToastUtils.show("请输入账号")
            } else if (TextUtils.isEmpty(editPassword.text)) {
                GMToastUtils.show("请输入密码")
            } else {
                login(editAccount.text.toString(), editPassword.text.toString())
            }
        }
        // Only the account is checked here; whatever is in the password field is ignored.
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_forget_password"))!!.bind {
            if (TextUtils.isEmpty(editAccount.text)) {
                GMToastUtils.show("请输入账号")
            } else {
                forgetPassword(editAccount.text.toString())
            }
        }
        setWindowBg()
    }

    private fun login(account: String, password: String) {
        val request = PasswordLoginRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<LoginBean>>() {
            override fun onRequestSuccess(data: ResponseBean<LoginBean>?) {
                val loginBean = data?.data
                // A success answer without data goes down the failure path, so the game hears a
                // login failure instead of nothing.
                if (loginBean == null) {
                    onRequestDefeat(data)
                    return
                }
                // callbackLoginSuccess读取sp_account中的账号密码，需先保存
                getSharedPreferences("sp_account", MODE_PRIVATE).edit().apply {
                    putString("account", account)
                    putString("password", password)
                    // commit writes synchronously, and its boolean result is ignored.
                    commit()
                }
                // Login data is stored before the success callback, so handlers of that callback
                // find it already saved.
                LoginFlowHelper.saveLoginData(SDKContextHolder.context, loginBean)
                SDKLoginManager.callbackLoginSuccess(loginBean)
                finish()
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                GMToastUtils.show(data?.msg)
                // A null response reports code -1 and an empty message.
                SDKLoginManager.callbackLoginDefeat(data?.code ?: -1, data?.msg ?: "")
            }
        })
        // game_id is whatever the latest SDKConfigure.init call put into HttpConstant.SDK_GAME_ID.
        request.sendPostRequest(
            mutableMapOf(
                Pair("account", account),
                Pair("password", password),
                Pair("game_id", HttpConstant.SDK_GAME_ID)
            )
        )
    }

    /**
     * 忘记密码：查询账号绑定的手机号，成功后打开验证界面
     */
    private fun forgetPassword(account: String) {
        val request = ForgetPasswordRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<ChangePhoneBean>>() {
            override fun onRequestSuccess(data: ResponseBean<ChangePhoneBean>?) {
                val bean = data?.data
                if (bean == null) {
                    // Missing data reports the response's own code through callbackChangeError, or
                    // -1 if the response itself is null.
                    onRequestDefeat(data)
                    return
                }
                SDKLoginManager.callbackChangeSuccess(bean)
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                SDKLoginManager.callbackChangeError(data?.code ?: -1, data?.msg ?: "")
            }
        })
        request.sendPostRequest(mutableMapOf(Pair("account", account)))
    }
}
