package com.galravex.login.view

import com.galravex.lib.base.view.BaseActivity

/**
 * 设置新密码界面，extra tmpToken（界面见登录第二部分）
 */
class SetNewPasswordActivity : BaseActivity()
