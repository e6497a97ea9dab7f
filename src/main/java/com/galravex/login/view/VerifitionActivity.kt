package com.galravex.login.view

import com.galravex.lib.base.view.BaseActivity

/**
 * 短信验证界面，extra mobile（界面见登录第二部分）
 */
class VerifitionActivity : BaseActivity()
