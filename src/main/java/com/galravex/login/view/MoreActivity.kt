/*
 * Shows the cancel-account entry. A tap goes to the game's IClickAccountLogOffCallback when one is
 * registered, otherwise straight to checkAccountLogOff. That method shows a toast while
 * cancellation is pending and otherwise opens AccountLogOffActivity.
 */
package com.galravex.login.view

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.SDKLoginManager
import gmsdk.common.core.view.bind

/**
 * 更多设置界面：注销账号入口
 */
class MoreActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_more"))
        // Published on SDKLoginManager so code outside the activity can reach the live instance;
        // onDestroy clears it.
        SDKLoginManager.currentMoreActivity = this
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_account_log_off"))!!.bind {
            val callback = SDKLoginManager.getClickAccountLogOffCallback()
            if (callback != null) {
                // 由游戏确认，游戏再调用SDKLoginManager.checkAccountLogOff()
                callback.clickAccountLogOff()
            } else {
                checkAccountLogOff()
            }
        }
        setWindowBg()
    }

    override fun onDestroy() {
        // Cleared only if it still points here, so a newer MoreActivity created before this one is
        // destroyed stays registered.
        if (SDKLoginManager.currentMoreActivity === this) {
            SDKLoginManager.currentMoreActivity = null
        }
        super.onDestroy()
    }

    /**
     * 检查账号注销状态：注销中时提示，否则打开注销界面
     */
    fun checkAccountLogOff() {
        if (SDKLoginManager.getAccountLogOffing() == 1) {
            GMToastUtils.show("账号正在注销中")
            return
        }
        startActivity(Intent(this, AccountLogOffActivity::class.java))
    }
}
