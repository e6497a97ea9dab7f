/*
 * Holds stateless steps shared by the login flows. saveLoginData writes the token and account
 * fields to the xqhy_sp_login preferences and sets the token header. loginWithStoredAccount later
 * reads the uid from the same file, so it reports nothing until a save has run. bindPhone only
 * logs and shows a toast.
 */
package sdk.core.login.flow.helper

import android.content.Context
import android.util.Log
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.HttpRequestHelper
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.bean.LoginBean
import com.galravex.statistics.StatisManager
import com.netease.nis.quicklogin.helper.UnifyUiConfig

/**
 * 登录流程的公共步骤：一键登录授权页、登录信息保存、绑定手机提示与登录后的账号步骤
 */
object LoginFlowHelper {

    private const val TAG = "LoginFlowHelper"

    /**
     * 易盾一键登录授权页配置
     */
    fun unifyUiConfig(context: Context): UnifyUiConfig {
        return UnifyUiConfig.Builder()
            .setNavigationTitle("一键登录")
            .setLoginBtnText("本机号码一键登录")
            .build(context)
    }

    /**
     * 保存登录返回的token与账号信息，并设置请求头
     */
    fun saveLoginData(context: Context, data: LoginBean) {
        // A missing token is stored and sent as an empty string, not skipped.
        val token = data.token ?: ""
        context.getSharedPreferences("xqhy_sp_login", Context.MODE_PRIVATE).edit().apply {
            putString("X-Token", token)
            putString("xqhy_uid", data.uid ?: "")
            putString("username", data.username ?: "")
            putString("xqhy_phone", data.mobile ?: "")
            // commit writes before it returns, so the uid is saved before any later read.
            commit()
        }
        HttpRequestHelper.addHeader("X-Token", token)
    }

    /**
     * 提示绑定手机号
     */
    fun bindPhone(context: Context) {
        Log.d(TAG, "账号未绑定手机号")
        GMToastUtils.show("为了您的账号安全，请尽快绑定手机号")
    }

    /**
     * 登录完成后的账号步骤：以已保存的账号上报登录（新账号上报注册），不再发起登录。
     * 密码为空时为一键登录。
     */
    fun loginWithStoredAccount(context: Context, password: String, account: String) {
        val uid = context.getSharedPreferences("xqhy_sp_login", Context.MODE_PRIVATE)
            .getString("xqhy_uid", "")!!
        // With no saved uid there is no report at all, neither login nor register.
        if (uid.isEmpty()) {
            Log.e(TAG, "uid为空，不上报登录")
            return
        }
        val map = mapOf(
            "account" to account,
            "login_type" to if (password.isEmpty()) "one_click" else "password"
        )
        // HttpConstant.SDK_IS_REGISTER decides between register and login, and this method does
        // not change it.
        if (HttpConstant.SDK_IS_REGISTER) {
            StatisManager.setRegister(uid, map)
        } else {
            StatisManager.setLogin(uid, map)
        }
    }
}
