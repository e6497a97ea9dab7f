package com.galravex.login.view

import com.galravex.lib.base.view.BaseActivity

/**
 * 自动登录界面（界面见登录第二部分）
 */
class AutoLoginActivity : BaseActivity()
