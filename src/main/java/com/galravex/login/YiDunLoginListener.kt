/*
 * Runs quick login in three async steps. The prefetch callback records its outcome in
 * SDKLoginManager.prefetchResult and, on success, asks onePass for a token. The token callback
 * sends YiDunLoginRequest. The request callback then either saves the login and reports success,
 * or falls back. Every failure, whether in prefetch, token or request, ends with
 * PasswordLoginActivity opened from the same activity, so the player always lands on a login
 * screen.
 */
package com.galravex.login

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.bean.LoginBean
import com.galravex.login.view.PasswordLoginActivity
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import sdk.core.login.flow.helper.LoginFlowHelper
import sdk.module.login.request.YiDunLoginRequest

/**
 * 易盾预取号回调：取号成功后获取一键登录token，再用token登录；失败时打开账号密码登录
 * @param isCancel 1为撤销账号注销后登录
 */
internal class YiDunLoginListener(private val isCancel: Int, private val activity: Activity) :
    QuickLoginPreMobileListener {

    private val TAG = "YiDunLoginListener"

    override fun onGetMobileNumberSuccess(YDToken: String, mobileNumber: String) {
        Log.d(TAG, "预取号成功:$mobileNumber")
        SDKLoginManager.prefetchResult = true
        SDKLoginManager.quickLogin?.onePass(object : QuickLoginTokenListener {
            override fun onGetTokenSuccess(YDToken: String, accessCode: String) {
                oneClickLogin(YDToken, accessCode)
            }

            override fun onGetTokenError(YDToken: String, msg: String) {
                Log.e(TAG, "获取一键登录token失败:$msg")
                passwordLogin()
            }
        })
    }

    override fun onGetMobileNumberError(YDToken: String, msg: String) {
        Log.e(TAG, "预取号失败:$msg")
        SDKLoginManager.prefetchResult = false
        passwordLogin()
    }

    private fun oneClickLogin(token: String, accessToken: String) {
        val request = YiDunLoginRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<LoginBean>>() {
            override fun onRequestSuccess(data: ResponseBean<LoginBean>?) {
                val loginBean = data?.data
                // A success reply without data is handled like a failure, but without the toast
                // that onRequestDefeat shows.
                if (loginBean == null) {
                    passwordLogin()
                    return
                }
                // 账号注销中：提示撤销注销后才能登录
                if (loginBean.user_cancel == 1 && isCancel == 0) {
                    SDKLoginManager.showLogOffDialogForYiDun(activity, "" + data.msg)
                    return
                }
                // Reached for a normal login, or with isCancel 1 even when user_cancel is 1, so
                // the retry from the dialog's confirm button does not show the dialog again. The
                // data is saved before the success callback fires.
                LoginFlowHelper.saveLoginData(SDKContextHolder.context, loginBean)
                SDKLoginManager.callbackLoginSuccess(loginBean)
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.e(TAG, "一键登录失败:" + data?.msg)
                GMToastUtils.show("一键登录失败，请使用账号密码登录")
                passwordLogin()
            }
        })
        // accessToken here is the accessCode from onePass. is_cancel goes as "0" or "1", and
        // game_id is read from HttpConstant at send time.
        request.sendPostRequest(
            mutableMapOf(
                Pair("token", token),
                Pair("accessToken", accessToken),
                Pair("is_cancel", isCancel.toString()),
                Pair("game_id", HttpConstant.SDK_GAME_ID)
            )
        )
    }

    private fun passwordLogin() {
        activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
    }
}
