package com.galravex.login.view

import com.galravex.lib.base.view.BaseActivity

/**
 * 账号密码登录界面（界面见登录第二部分）
 */
class PasswordLoginActivity : BaseActivity()
