/*
 * Contract the SDK uses to drive the optional login module, obtained by reflection through
 * SDKServiceUtil, for init, lifecycle, user lookup and logout.
 */
package com.galravex.lib.authentication

import android.app.Activity
import android.content.Context

/**
 * 登录模块接口，由登录模块实现（com.galravex.login.LoginModuleService）
 */
interface LoginModuleInterface {

    /**
     * 登录模块初始化
     *
     * @param use_login 登录权限，1为可用
     */
    fun loginModuleInit(context: Context, use_login: Int)

    fun exit()

    fun getUserId(): String

    fun getUserUserName(): String

    fun logout()

    fun onPause()

    fun onResume(activity: Activity)
}
