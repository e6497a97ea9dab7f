/*
 * Builds the account screen from the "xqhy_sp_login" preferences, showing the saved username and
 * phone. More settings opens MoreActivity, and logout calls SDKLoginManager.logout and then
 * finishes this screen. Views are found by resource name through ProxyUtils, and each lookup is
 * asserted non-null.
 */
package com.galravex.login.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.SDKLoginManager
import gmsdk.common.core.view.bind

/**
 * 账号中心：当前账号与绑定的手机号，更多设置，退出登录
 */
class AccountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_account"))
        val sp = getSharedPreferences("xqhy_sp_login", MODE_PRIVATE)
        val phone = sp.getString("xqhy_phone", "")!!
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_account"))!!.text =
            "账号：" + sp.getString("username", "")
        // A phone that was never saved reads as "", so the not-bound text is shown.
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_phone"))!!.text =
            "手机号：" + if (phone == "") "未绑定" else phone
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_more"))!!.bind {
            startActivity(Intent(this, MoreActivity::class.java))
        }
        findViewById<Button>(ProxyUtils.getControl(this, "btn_logout"))!!.bind {
            // logout会关闭所有SDK界面
            SDKLoginManager.logout()
            finish()
        }
        setWindowBg()
    }
}
