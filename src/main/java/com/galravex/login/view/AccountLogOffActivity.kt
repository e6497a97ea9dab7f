/*
 * Lets the player apply for account cancellation. The button checks SDKLoginManager's cancelling
 * flag and sends AccountLogOffRequest only when the flag is not 1. On success, the flag becomes 1,
 * the server message is shown, the game's exit callback runs if one is registered, and the player
 * is logged out. On failure, only the message is shown and the screen stays open.
 */
package com.galravex.login.view

import android.os.Bundle
import android.util.Log
import android.widget.Button
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.SDKLoginManager
import gmsdk.common.core.view.bind
import sdk.module.login.request.AccountLogOffRequest

/**
 * 账号注销界面：提交注销申请，成功后账号为注销中，通知游戏退出并退出登录
 */
class AccountLogOffActivity : BaseActivity() {

    private val TAG = "AccountLogOffActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_account_log_off"))
        findViewById<Button>(ProxyUtils.getControl(this, "btn_log_off"))!!.bind {
            if (SDKLoginManager.getAccountLogOffing() == 1) {
                GMToastUtils.show("账号正在注销中")
            } else {
                logOff()
            }
        }
        setWindowBg()
    }

    private fun logOff() {
        val request = AccountLogOffRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
            override fun onRequestSuccess(data: ResponseBean<*>?) {
                Log.d(TAG, "注销申请已提交")
                // Set before anything else, so a later tap here or in MoreActivity shows the
                // cancelling toast instead of sending another request.
                SDKLoginManager.setAccountLogOffing(1)
                GMToastUtils.show(data?.msg)
                SDKLoginManager.getExitGameRequestLogOffCallback()?.exitGame()
                // logout会关闭所有SDK界面
                SDKLoginManager.logout()
                finish()
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                GMToastUtils.show(data?.msg)
            }
        })
        request.sendPostRequest()
    }
}
