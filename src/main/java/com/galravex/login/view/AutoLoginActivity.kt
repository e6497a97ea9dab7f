/*
 * Logs in without input. It takes the token from SDKLoginManager.clipboardToken, or else the saved
 * "X-Token" preference, and sends TokenLoginRequest. On success it saves the login, reports it and
 * closes. Any failure, including an empty token or a reply without data, ends in passwordLogin,
 * which opens PasswordLoginActivity and finishes this screen.
 */
package com.galravex.login.view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.HttpRequestHelper
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import sdk.core.login.flow.helper.LoginFlowHelper
import sdk.module.login.request.TokenLoginRequest

/**
 * 自动登录界面：用保存的X-Token（或盒子剪贴板中的token）登录，token失效时打开账号密码登录
 */
class AutoLoginActivity : BaseActivity() {

    private val TAG = "AutoLoginActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_auto_login"))
        setWindowBg()
        val sp = getSharedPreferences("xqhy_sp_login", MODE_PRIVATE)
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_account"))!!.text =
            sp.getString("username", "") + " 正在登录..."
        // The clipboard token wins: with clipboard "abc" and saved "xyz", the request uses "abc".
        val token = SDKLoginManager.clipboardToken ?: sp.getString("X-Token", "")!!
        // Cleared right after reading, so the clipboard token is used once and a later auto login
        // falls back to the saved token.
        SDKLoginManager.clipboardToken = null
        if (token.isEmpty()) {
            passwordLogin()
            return
        }
        val request = TokenLoginRequest(token)
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<LoginBean>>() {
            override fun onRequestSuccess(data: ResponseBean<LoginBean>?) {
                val loginBean = data?.data
                if (loginBean == null) {
                    // A reply without data takes the failure path, so the saved token is cleared
                    // as well.
                    onRequestDefeat(data)
                    return
                }
                LoginFlowHelper.saveLoginData(SDKContextHolder.context, loginBean)
                SDKLoginManager.callbackLoginSuccess(loginBean)
                finish()
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.e(TAG, "自动登录失败:" + data?.msg)
                // token已失效，清除后改为账号密码登录
                sp.edit().remove("X-Token").commit()
                HttpRequestHelper.removeHeader("X-Token")
                GMToastUtils.show(data?.msg)
                passwordLogin()
            }
        })
        request.sendPostRequest(mutableMapOf(Pair("game_id", HttpConstant.SDK_GAME_ID)))
    }

    private fun passwordLogin() {
        startActivity(Intent(this, PasswordLoginActivity::class.java))
        finish()
    }
}
