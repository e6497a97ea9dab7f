package com.galravex.login.view

import com.galravex.lib.base.view.BaseActivity

/**
 * 更多设置界面（界面见登录第二部分）
 */
class MoreActivity : BaseActivity() {

    /**
     * 检查账号注销状态
     */
    fun checkAccountLogOff() {
    }
}
