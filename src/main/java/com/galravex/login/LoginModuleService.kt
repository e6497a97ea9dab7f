/*
 * Implements the login module interface. Login setup and logout are handed to SDKLoginManager, and
 * the signed-in user's id and name are read from the "xqhy_sp_login" preferences. The floating
 * panel is hidden or re-shown as activities pause and resume. onResume records the current
 * activity in FloatingPanelManager before anything else, and both lifecycle methods do nothing
 * more while SDKConstant.gameCustomerServiceCurrentPortrait is true.
 */
package com.galravex.login

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View

import com.galravex.lib.SDKContextHolder
import com.galravex.lib.authentication.LoginModuleInterface
import com.galravex.lib.constant.SDKConstant

import app.sdk.app.view.floatball.FloatingPanelManager
import app.sdk.app.view.floatball.PanelShowTask

/**
 * 登录模块Service
 *
 */
class LoginModuleService : LoginModuleInterface {

    /**
     * 登录模块初始化
     */
    override fun loginModuleInit(context: Context, use_login: Int) {
        Log.i("SDKConfigure", "登录模块初始化--------")
        // Both flags are set before SDKLoginManager.init runs, so they already hold the new values
        // during init.
        LoginConstants.USE_LOGIN = use_login
        SDKConstant.IS_INIT_LOGIN = true
        SDKLoginManager.init(context)
        Log.i("SDKConfigure", "登录模块初始化完成")
    }

    /**
     * 退出登录
     */
    override fun exit() {
        // exit and logout both call SDKLoginManager.logout and behave identically.
        SDKLoginManager.logout()
    }

    /**
     * 获取用户Id
     * @return String
     */
    override fun getUserId(): String {
        // getString returns the "" default when the key is missing, so the !! does not throw in
        // that case and a signed-out user yields an empty id.
        return SDKContextHolder.context.getSharedPreferences(
            "xqhy_sp_login", Context.MODE_PRIVATE
        ).getString("xqhy_uid", "")!!
    }

    override fun getUserUserName(): String {
        return SDKContextHolder.context.getSharedPreferences(
            "xqhy_sp_login", Context.MODE_PRIVATE
        ).getString("username", "")!!
    }


    /**
     * 退出登录
     */
    override fun logout() {
        SDKLoginManager.logout()
    }

    override fun onPause() {
        if (SDKConstant.gameCustomerServiceCurrentPortrait) return

        val x_token = SDKContextHolder.context.getSharedPreferences(
            "xqhy_sp_login", Context.MODE_PRIVATE
        ).getString("X-Token", "")!!
        // The panel is hidden only when a non-empty X-Token is stored.
        if (x_token.isNotEmpty()) {
            FloatingPanelManager.getInstance().hide()
        }
    }

    override fun onResume(activity: Activity) {
        // This is set before the portrait check so the panel manager tracks the resumed activity
        // even when the method returns early.
        FloatingPanelManager.currentActivity = activity

        if (SDKConstant.gameCustomerServiceCurrentPortrait) return

        if (LoginConstants.isLogin()) {
            val floatingPanelManager = FloatingPanelManager.getInstance()
            if (floatingPanelManager.isShowing) {
                // A panel that is already showing is dismissed first, so update and the show below
                // start from a closed panel.
                FloatingPanelManager.getInstance().dismiss()
            }
            floatingPanelManager.update()

            // Any exception from reading the window or posting the task is caught and dropped, so
            // onResume returns normally.
            try {
                if (!floatingPanelManager.isShowing) {
                    // Show the panel once the activity's window has been laid out
                    val decorView: View = FloatingPanelManager.currentActivity.window.decorView
                    decorView.post(PanelShowTask(floatingPanelManager, decorView))
                }
            } catch (e: Exception) {
            }
        } else {
            FloatingPanelManager.getInstance().hide()
        }
    }
}
