/*
 * Runs the SDK's login lifecycle as a singleton. login checks the caller's channel and asks the
 * server whether YiDun one-tap login is available, and it opens password login otherwise.
 * autoLogin either takes a token from the clipboard or reuses the stored one, then opens the
 * auto-login screen. Login screens report back through the callbackXxx methods, which update
 * shared state such as the login flag, bind status and log-off status and forward results to the
 * callbacks the game registered. Persistent state lives in the "xqhy_sp_login" preferences and the
 * X-Token HTTP header: init restores them, logout clears them, and init should run before other
 * calls.
 */
package com.galravex.login

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Log

import cloud.sdk.base.common.SdkConfig
import com.hy.trading.TradingSDKManager
import com.netease.nis.quicklogin.QuickLogin
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.authentication.SDKServiceUtil
import com.galravex.lib.authentication.SecurityModuleInterface
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.HttpRequestHelper
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.StringFormatHelper
import com.galravex.lib.util.log.GMLogUtils
import com.galravex.login.bean.ChangePhoneBean
import com.galravex.login.bean.InitYiDunBean
import com.galravex.login.bean.LogBean
import com.galravex.login.bean.LoginBean
import com.galravex.login.callback.IChangeCallback
import com.galravex.login.callback.IClickAccountLogOffCallback
import com.galravex.login.callback.IExitGameRequestLogOffCallback
import com.galravex.login.callback.IIdentificationCallback
import com.galravex.login.callback.ILoginCallback
import com.galravex.login.callback.ILogoutCallback
import com.galravex.login.callback.RefreshTokenCallback
import com.galravex.login.callback.VerificationCallback
import com.galravex.login.view.AccountActivity
import com.galravex.login.view.AccountLogOffActivity
import com.galravex.login.view.AutoLoginActivity
import com.galravex.login.view.MoreActivity
import com.galravex.login.view.PasswordLoginActivity
import com.galravex.login.view.RealNameActivity
import com.galravex.login.view.SetNewPasswordActivity
import com.galravex.login.view.VerifitionActivity
import com.galravex.statistics.StatisManager

import java.util.ArrayList

import sdk.core.login.flow.helper.LoginFlowHelper
import app.sdk.app.view.floatball.FloatingPanelManager
import sdk.module.login.view.dialog.LogOffDialog
import sdk.module.login.request.InitYiDunRequest
import sdk.module.login.request.UpdateGameIdRequest

/**
 * 登录管理类
 */
object SDKLoginManager {

    /**
     * Toast text shown by checkLoginAuthority, so a missing login permission is presented to the
     * user as a network error.
     */
    private const val net_error = "网络错误，请检查网络连接"

    /**
     * A single slot: addLogoutCallback replaces any earlier listener, and logout is the only place
     * that invokes it.
     */
    private var mILogoutCallback: ILogoutCallback? = null

    /**
     * Set by login and checkToken, and read by callbackLoginSuccess and callbackLoginDefeat, so a
     * later login or auto-login call takes results away from an earlier caller.
     */
    private var mLoginCallback: ILoginCallback? = null

    private var mIIdentificationCallback: IIdentificationCallback? = null

    private var clickAccountLogOffCallback: IClickAccountLogOffCallback? = null

    private var exitGameRequestLogOffCallback: IExitGameRequestLogOffCallback? = null

    fun getExitGameRequestLogOffCallback(): IExitGameRequestLogOffCallback? {
        return exitGameRequestLogOffCallback
    }

    fun setExitGameRequestLogOffCallback(exitGameRequestLogOffCallback: IExitGameRequestLogOffCallback?) {
        this.exitGameRequestLogOffCallback = exitGameRequestLogOffCallback
    }

    fun getClickAccountLogOffCallback(): IClickAccountLogOffCallback? {
        return clickAccountLogOffCallback
    }

    fun setClickAccountLogOffCallback(clickAccountLogOffCallback: IClickAccountLogOffCallback?) {
        this.clickAccountLogOffCallback = clickAccountLogOffCallback
    }

    /**
     * Comes from the security service, so it is null when init skipped the security module because
     * GMSDKUtil.USE_SECURITY_MODULE was false.
     */
    internal val SMDeviceID: String?
        get() = securityService?.smDeviceId

    /**
     * Notified by callbackSetSuccess just before the new-password screen opens.
     */
    private var mVerCallback: VerificationCallback? = null

    /**
     * Receives the outcome passed to callbackChangeError and callbackChangeSuccess.
     */
    private var mChangeCallback: IChangeCallback? = null

    /**
     * Phone-binding flag copied from LoginBean.bind_phone on each successful login; getBind and
     * getBindPhone both return this same value.
     */
    private var bind = 0

    /**
     * Account cancellation status copied from LoginBean.user_cancel on each successful login; it
     * is nullable because it is stored exactly as received.
     */
    private var accountLogOffing:Int? = 0

    /**
     * The setter is exposed to Java as static; logout resets the value to false.
     */
    var isPlaying = false
        @JvmStatic set

    private var logOffCode = 0

    fun getLogOffCode(): Int {
        return logOffCode
    }

    @JvmStatic
    fun setLogOffCode(logOffCode: Int) {
        this.logOffCode = logOffCode
    }

    fun getAccountLogOffing(): Int? {
        return accountLogOffing
    }

    fun setAccountLogOffing(accountLogOffing: Int?) {
        this.accountLogOffing = accountLogOffing
    }

    fun getBind():Int{
        return bind
    }

    fun getBindPhone(): Int {
        return bind
    }

    fun setBind(bind: Int) {
        this.bind = bind
    }

    /**
     * refreshToken only stores this callback, and other code reads it back through
     * refreshTokenCallback; no token request is made here.
     */
    private var mRefreshTokenCallback: RefreshTokenCallback? = null

    val refreshTokenCallback: RefreshTokenCallback?
        get() = mRefreshTokenCallback

    @JvmStatic
    fun refreshToken(callback: RefreshTokenCallback) {
        mRefreshTokenCallback = callback
    }

    /**
     * Read through isBoxLogin, which logs the value on every read.
     */
    var isBox = false //判断是否为盒子登录

    fun isBoxLogin(): Boolean {
        Log.d("isBoxLogin", "isBoxLogin:$isBox")
        return isBox
    }

    //易盾的key
    fun setYidunkey(yidunkey: String?) {
        this.yidunkey = yidunkey
    }

    fun getYidunkey(): String? {
        return yidunkey
    }

    /**
     * Created by the public yiDunLogin with the server-provided business id; until then it is
     * null, so the private overload's prefetch call does nothing.
     */
    var quickLogin: QuickLogin? = null

    private var securityService: SecurityModuleInterface? = null

    /**
     * logList returns this same mutable instance typed as List, so readers see later additions.
     */
    private val mLogList: MutableList<LogBean> = ArrayList()

    val logList: List<LogBean>
        get() = mLogList

    private val TAG = "SDKLoginManager"

    /**
     * Filled by login when the server enables quick login, or set directly through setYidunkey.
     */
    private var yidunkey: String? = null

    private var AliAppKey = ""

    /**
     * Exposed as a plain field so Java callers read and write it without accessors.
     */
    @JvmField
    var prefetchResult = false


    /**
     * Restores the saved X-Token into the default HTTP headers so requests stay authenticated
     * after a restart; when no token is saved, the header is set to an empty string. The security
     * module is created and initialised only when GMSDKUtil.USE_SECURITY_MODULE is true.
     */
    fun init(context: Context) {
        val sp = SDKContextHolder.context.getSharedPreferences("xqhy_sp_login", Context.MODE_PRIVATE)
        val token = sp.getString("X-Token", "")!!
        HttpRequestHelper.addHeader("X-Token", token)
        if (GMSDKUtil.USE_SECURITY_MODULE) {
            securityService = SDKServiceUtil.getSecurityService()
            securityService?.securityModuleInit(context)
        }
    }

    /**
     * 获取复制的Token
     */
    var clipboardToken: String? = null


    /**
     * The channel must already equal HttpConstant.SDK_CHANNEL_ID. On a mismatch, loginDefeat is
     * called at once and neither the game id nor the callback is stored.
     */
    @JvmStatic
    fun login(activity: Activity, gameId: String, channelId: String, callback: ILoginCallback) {
        GMLogUtils.writeLog("call login")
        GMLogUtils.sdkLog("call login")
        if (!checkLoginAuthority(activity)) {
            return
        }
        if (HttpConstant.SDK_CHANNEL_ID != channelId) {
            callback.loginDefeat(
                LoginConstants.LOGIN_PARAMS_ERROR_CODE,
                LoginConstants.LOGIN_PARAMS_ERROR_MSG
            )
            Log.d("SDKConfigure", LoginConstants.LOGIN_PARAMS_ERROR_MSG)
            return
        }

        HttpConstant.SDK_GAME_ID = gameId
        // The check above guarantees equality, so this assignment only rewrites the same value.
        HttpConstant.SDK_CHANNEL_ID = channelId

        //添加登录接口的回调
        mLoginCallback = callback

        // The server decides whether one-tap login is offered. Every negative or failed branch
        // below opens PasswordLoginActivity instead.
        val request = InitYiDunRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<InitYiDunBean>>() {
            // A failed request still gives the user a way in, through password login.
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
            }

            override fun onRequestSuccess(data: ResponseBean<InitYiDunBean>?) {
                Log.e("GAMESDKCONTANT", "" + data?.data?.businessId)
                //判断状态与易盾key
                if (data?.data != null) {
                    val initYiDunBean = data?.data
                    if (initYiDunBean?.switch != null) {
                        //如果初始化成功再吧易盾账号与易盾key存进去
                        if (initYiDunBean.switch == 1) {
                            // Quick login needs switch 1, a non-empty businessId and firstShow 1.
                            // For example, switch=1 with firstShow=0 goes to password login.
                            if (initYiDunBean.businessId != "" && initYiDunBean.firstShow == 1) {
                                // YIDUN_KEY is set before yiDunLogin runs, because yiDunLogin
                                // tests this field and not its key argument.
                                HttpConstant.YIDUN_KEY = initYiDunBean.businessId
                                yidunkey = initYiDunBean.businessId;
                                // The value here is 1, since it was checked as non-null and equal
                                // to 1 above.
                                HttpConstant.YIDUN_SWITCH = initYiDunBean.switch!!
                                Log.e(TAG, "易盾参数:" + HttpConstant.YIDUN_KEY)

                                initYiDunBean.businessId?.let { yiDunLogin(activity, it) }
                            } else {
                                Log.d("SDKConfigure", "当前无法优先进行一键登录")
                                activity.startActivity(
                                    Intent(
                                        activity,
                                        PasswordLoginActivity::class.java
                                    )
                                )
                            }
                        } else {
                            activity.startActivity(
                                Intent(
                                    activity,
                                    PasswordLoginActivity::class.java
                                )
                            )
                        }
                    } else {
                        activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
                    }
                } else {
                    activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
                }
            }

        })
        request.sendPostRequest()
    }

    /**
     * Overload keyed by an Int: it prefetches the mobile number, and YiDunLoginListener gets
     * isCancel and the activity to handle the result.
     */
    private fun yiDunLogin(activity: Activity, isCancel: Int) {
        if (!checkLoginAuthority(activity)) {
            return
        }
        quickLogin?.prefetchMobileNumber(YiDunLoginListener(isCancel, activity))
    }

    /**
     * 打开一键登录界面
     */
    fun yiDunLogin(activity: Activity, key: String) {
        // Gated on HttpConstant.YIDUN_KEY; login sets it to the same businessId it passes as key.
        if (HttpConstant.YIDUN_KEY != "") {
            Log.d(TAG, "执行易盾初始化")
            quickLogin = QuickLogin.getInstance(SDKContextHolder.context, key)
            quickLogin?.setDebugMode(true)
            //设置易盾授权页面
            quickLogin?.setUnifyUiConfig(LoginFlowHelper.unifyUiConfig(SDKContextHolder.context))

            // The first prefetch attempt always starts with isCancel set to 0.
            yiDunLogin(activity, 0)
        } else {
            //开启登陆
            activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
            return
        }

    }

    /**
     * Applies the same authority and channel checks as login. It then tries the clipboard token
     * and, if none is found, opens AutoLoginActivity through checkToken using whatever token init
     * restored.
     */
    @JvmStatic
    fun autoLogin(
        activity: Activity,
        gameId: String,
        channelId: String,
        callback: ILoginCallback
    ) {
        GMLogUtils.writeLog("call autoLogin")
        GMLogUtils.sdkLog("call autoLogin")
        if (!checkLoginAuthority(activity)) {
            return
        }
        if (HttpConstant.SDK_CHANNEL_ID != channelId) {
            callback.loginDefeat(
                LoginConstants.LOGIN_PARAMS_ERROR_CODE,
                LoginConstants.LOGIN_PARAMS_ERROR_MSG
            )
            Log.d("SDKConfigure", LoginConstants.LOGIN_PARAMS_ERROR_MSG)
            return
        }
        HttpConstant.SDK_GAME_ID = gameId
        HttpConstant.SDK_CHANNEL_ID = channelId

        // A true result means checkToken has already run, so it must not run twice.
        if (!autoLoginBy996Box(activity, callback)) {
            Log.d("GameSdkManager", "自动登录")
            checkToken(activity, callback)
        }
    }

    /**
     * Returns true only when non-empty clipboard text was taken as the token and the auto-login
     * screen was started. It returns false when the app is not in the 996 box or the clipboard is
     * empty.
     */
    private fun autoLoginBy996Box(
        activity: Activity,
        callback: ILoginCallback
    ): Boolean {
        // Only an app run in the 996 box gets its token through the clipboard.
        if (SDKConstant.accessAppInfo?.is996Box != true) {
            return false
        }
        val manager = SDKContextHolder.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = manager.primaryClip
        // Only the first clip item is read; a missing clip, item or text counts as an empty
        // string.
        val item = clipData?.getItemAt(0)
        var contents: String
        if (clipData != null && item != null && item.text != null) {
            contents = item.text.toString()
        } else {
            contents = ""
        }
        if (contents.isEmpty()) {
            Log.d("GameSDKConstant", "false")

        } else {
            Log.d("GameSDKConstant", "true")
            // The clipboard text is made valid as an HTTP header value before it is stored or
            // sent.
            contents = StringFormatHelper.compliantHeaderValue(contents)

            val sp = SDKContextHolder.context.getSharedPreferences("xqhy_sp_login", Context.MODE_PRIVATE)
            val editor = sp.edit()
            // The token is saved and added to the header before checkToken, so AutoLoginActivity's
            // requests carry it; commit writes synchronously.
            editor.putString("X-Token", contents)
            HttpRequestHelper.addHeader("X-Token", contents)
            editor.commit()


            clipboardToken = contents
            checkToken(activity, callback)

            // 清空剪贴板
            try {
                val cm = SDKContextHolder.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Overwriting the clipboard with empty text makes the next autoLogin fall back to
                // the stored token. Errors are ignored because login has already started.
                cm.setPrimaryClip(ClipData.newPlainText("data", ""))
            } catch (ignored: Exception) {
            }
            return true
        }
        return false
    }

    /**
     * 打开自动登录界面
     */
    private fun checkToken(activity: Activity, callback: ILoginCallback) {
        // If authority fails, the callback is not stored and the caller receives no result at all.
        if (!checkLoginAuthority(activity)) {
            return
        }
        mLoginCallback = callback
        activity.startActivity(Intent(activity, AutoLoginActivity::class.java))
    }

    @JvmStatic
    fun addLogoutCallback(callback: ILogoutCallback) {
        mILogoutCallback = callback
    }

    @JvmStatic
    fun setIdentificationCallback(callback: IIdentificationCallback) {
        mIIdentificationCallback = callback
    }

    /**
     * The global game id is updated first, so both the request body and the logs use the new
     * value. The user id and username come from preferences (empty when absent), and the username
     * is sent as both user_account and user_nickname.
     */
    @JvmStatic
    fun updateGameId(gameId: String) {
        HttpConstant.SDK_GAME_ID = gameId

        val request = UpdateGameIdRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
            override fun onRequestSuccess(data: ResponseBean<*>?) {
                if (data != null) {
                    Log.d(
                        "LoginModelGame",
                        data.msg + "gameID:" + HttpConstant.SDK_GAME_ID + "promote_id:" + HttpConstant.SDK_PROMOTE_ID
                    )
                }
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                if (data != null) {
                    Log.d("LoginModelGame", "请求失败！" + data.msg)
                }
            }

        })
        request.sendPostRequest(
            mutableMapOf(
                Pair(
                    "user_id",
                    SDKContextHolder.context.getSharedPreferences(
                        "xqhy_sp_login",
                        Context.MODE_PRIVATE
                    ).getString(
                        "xqhy_uid",
                        ""
                    )!!
                ),
                Pair(
                    "user_account",
                    SDKContextHolder.context.getSharedPreferences(
                        "xqhy_sp_login",
                        Context.MODE_PRIVATE
                    ).getString(
                        "username",
                        ""
                    )!!
                ),
                Pair(
                    "user_nickname",
                    SDKContextHolder.context.getSharedPreferences(
                        "xqhy_sp_login",
                        Context.MODE_PRIVATE
                    ).getString("username", "")!!
                ),
                Pair("game_id", HttpConstant.SDK_GAME_ID),
                Pair("promote_id", HttpConstant.SDK_PROMOTE_ID)
            )
        )
    }

    /**
     * Does nothing unless logged in. Otherwise it clears every key in "xqhy_sp_login" (token, uid,
     * username), the X-Token header and SdkConfig.loginResult; the "sp_account" preferences are
     * left as they are.
     */
    @JvmStatic
    fun logout() {
        if (!LoginConstants.isLogin) {
            return
        }
        val sp = SDKContextHolder.context.getSharedPreferences("xqhy_sp_login", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.clear()
        editor.commit()
        HttpRequestHelper.removeHeader("X-Token")
        SdkConfig.loginResult = null

        LoginConstants.isLogin = false
        HttpConstant.SDK_IS_REGISTER = false


        if (mILogoutCallback != null) {
            // The game's logout callback runs before the floating panel is hidden and the SDK
            // activities are closed.
            mILogoutCallback?.logout()
        }

        // 隐藏浮窗
        FloatingPanelManager.getInstance().hide()

        BaseActivity.clearAllActivity()

        isPlaying = false
        //退出登录时  重置游戏状态
        StatisManager.exitGame()

        // Both services are looked up again here, and the safe calls skip each one when it is
        // absent.
        SDKServiceUtil.getSecurityService()?.exit()

        SDKServiceUtil.getApmService()?.clear()
    }

    @JvmStatic
    fun startAccountLogOff(activity: Activity) {
        if (!checkLoginAuthority(activity)) {
            return
        }
        activity.startActivity(Intent(activity, AccountLogOffActivity::class.java))
    }

    /**
     * Login features are allowed only when LoginConstants.USE_LOGIN is exactly 1. Any other value
     * shows the toast and logs an error, and callers then return without invoking their callbacks.
     */
    private fun checkLoginAuthority(activity: Activity): Boolean {
        if (LoginConstants.USE_LOGIN != 1) {
            GMToastUtils.show(net_error)
            Log.e(TAG, "暂无登录使用权限")
            return false
        }
        return true
    }

    /**
     * Holds the open MoreActivity so that checkAccountLogOff can delegate to it.
     */
    internal var currentMoreActivity: MoreActivity? = null

    @JvmStatic
    fun checkAccountLogOff() {
        // Delegates only when the activity is neither destroyed nor finishing; otherwise the call
        // is dropped.
        if (currentMoreActivity != null && !currentMoreActivity!!.isDestroyed && currentMoreActivity!!.isFinishing == false) {
            currentMoreActivity?.checkAccountLogOff()
        }
    }


    /**
     * 修改回调失败，并按状态码提示
     * @param code 状态码
     */
    fun callbackChangeError(code: Int, key: String) {
        // The caller's callback runs first. Code 20001 then shows a user-not-found toast and 20031
        // shows a no-bound-phone toast; any other code only reaches the callback.
        mChangeCallback?.changeError(code, key)
        if (20001 == code) {
            GMToastUtils.show("用户不存在")
        } else if (20031 == code) {
            GMToastUtils.show("当前账户未绑定手机号，请联系客服")
        }
    }

    /**
     * 修改回调成功，保存uid与用户名后打开验证界面
     */
    fun callbackChangeSuccess(data: ChangePhoneBean) {
        // The uid and username are each saved only when non-null, then VerifitionActivity opens
        // with the mobile number. FLAG_ACTIVITY_NEW_TASK lets the start work when
        // SDKContextHolder.context is not an Activity.
        mChangeCallback?.changeSuccess(data)
        //保存uid
        data.uid.let {
            if (it != null) {
                SDKContextHolder.context.getSharedPreferences("xqhy_sp_login", Context.MODE_PRIVATE).edit().apply {
                    putString("xqhy_uid", it)//uid
                    commit()
                }
            }
        }
        data.username.let {
            if (it != null) {
                SDKContextHolder.context.getSharedPreferences("xqhy_sp_login", Context.MODE_PRIVATE).edit().apply {
                    putString("username", it)
                    commit()
                }
            }
        }
        val intent = Intent(
            SDKContextHolder.context,
            VerifitionActivity::class.java
        )
        intent.putExtra("mobile", data.mobile)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        SDKContextHolder.context.startActivity(intent)
    }

    /**
     * 登录成功回调
     * @param data bean
     */
    fun callbackLoginSuccess(data: LoginBean) {
        // Either isReigster == 1 or is_first_login == true marks a registration, exposed through
        // HttpConstant.SDK_IS_REGISTER until logout resets it.
        if (data.isReigster == 1 || data.is_first_login == true) {//注册账户
            HttpConstant.SDK_IS_REGISTER = true
        }
        accountLogOffing = data.user_cancel
        Log.d("SDKConfigure", "SDKLoginManager.isBox：$isBox")
        // isLogin is set before the game's loginSuccess runs, so logout called from inside that
        // callback already takes effect.
        LoginConstants.isLogin = true
        TradingSDKManager.sdkLogin(data.token)
        mLoginCallback?.loginSuccess(data)
        // bind is updated after loginSuccess, so getBind inside that callback still returns the
        // previous login's value.
        bind = data.bind_phone!!
        Log.d(TAG, "callbackLoginSuccess: ${data.is_first_login}")
        if (data.is_first_login == true) {
            Log.d("ZXSKConfig", "__register")
        }
        // An ageStatus of 0 sends the user to RealNameActivity. For example, ageStatus=1 with
        // bind_phone=1 and mobile="" first calls bindPhone and then loginWithStoredAccount; with
        // bind_phone=0 only the stored-account step runs.
        if (data.ageStatus != 0) {
            if (data.bind_phone != null && data.bind_phone == 1 && data.mobile == "") {
                LoginFlowHelper.bindPhone(SDKContextHolder.context)
            }
            // The password is passed before the account; both come from "sp_account" and default
            // to empty strings.
            LoginFlowHelper.loginWithStoredAccount(
                SDKContextHolder.context,
                SDKContextHolder.context.getSharedPreferences("sp_account", Context.MODE_PRIVATE)
                    .getString("password", "")!!,
                SDKContextHolder.context.getSharedPreferences("sp_account", Context.MODE_PRIVATE)
                    .getString("account", "")!!
            )
        } else {
            GMToastUtils.show(
                SDKContextHolder.context.getString(
                    ProxyUtils.getString(
                        SDKContextHolder.context,
                        "your_is_not_real_name"
                    )
                )
            )
            val realNameIntent =
                Intent(
                    SDKContextHolder.context,
                    RealNameActivity::class.java
                )

            // The whole LoginBean travels as the "data" extra, so it must be a type Intent extras
            // accept.
            realNameIntent.putExtra("data", data)
            realNameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            SDKContextHolder.context.startActivity(realNameIntent)
        }
    }

    /**
     * 登录失败回调
     * @param code 状态码
     */
    fun callbackLoginDefeat(code: Int, msg: String) {
        // Only forwards the result; isLogin and the other state stay unchanged.
        mLoginCallback?.loginDefeat(code, msg)
    }

    /**
     * 身份验证成功时的回调
     *
     * @param ageStatus 年龄状态
     */
    fun callbackIdentificationSuccess(ageStatus: Int) {
        mIIdentificationCallback?.let {
            it.identificationSuccess(ageStatus)
        }
    }

    /**
     * 验证成功后打开设置新密码界面
     */
    fun callbackSetSuccess(code: Int, tmpToken: String) {
        // The verification result is forwarded first, then tmpToken is handed to
        // SetNewPasswordActivity.
        mVerCallback?.verificationSuccess(code)
        val intent = Intent(
            SDKContextHolder.context,
            SetNewPasswordActivity::class.java
        )
        intent.putExtra("tmpToken", tmpToken)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        SDKContextHolder.context.startActivity(intent)
    }

    /**
     * 跳转账号中心
     */
    fun gameAccount(context: Activity) {
        if (!checkLoginAuthority(context)) {
            return
        }
        context.startActivity(Intent(context, AccountActivity::class.java))
    }

    /**
     * 跳转实名
     */
    @JvmStatic
    fun openIdentification(activity: Activity) {
        // Unlike the other screen launchers, this one skips checkLoginAuthority, so it opens
        // whatever the value of USE_LOGIN.
        activity.startActivity(Intent(activity, RealNameActivity::class.java))
    }

    /**
     * 显示易盾注销提示弹窗
     */
    internal fun showLogOffDialogForYiDun(activity: Activity, msgStr: String) {
        // The dialog's listener is given the activity, and msgStr is the text the dialog shows.
        val logOffDialog = LogOffDialog(activity)
        logOffDialog.listener = ShowLogOffDialogForYiDunListener(activity)
        logOffDialog.show(msgStr)
    }

}
