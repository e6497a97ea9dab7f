package com.galravex.login.view

import com.galravex.lib.base.view.BaseActivity

/**
 * 账号注销界面（界面见登录第二部分）
 */
class AccountLogOffActivity : BaseActivity()
