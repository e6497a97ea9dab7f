package com.galravex.login.view

import com.galravex.lib.base.view.BaseActivity

/**
 * 账号中心（界面见登录第二部分）
 */
class AccountActivity : BaseActivity()
