/*
 * Answers the two buttons of the account-cancelling dialog. Confirm prefetches the number again
 * with isCancel 1, so the login sends is_cancel=1 and skips the dialog check. Cancel opens
 * password login. If quickLogin is null, confirm does nothing.
 */
package com.galravex.login

import android.app.Activity
import android.content.Intent
import com.galravex.login.view.PasswordLoginActivity
import sdk.module.login.view.dialog.LogOffDialog

/**
 * 一键登录时账号注销中弹窗的按钮事件
 */
internal class ShowLogOffDialogForYiDunListener(private val activity: Activity) : LogOffDialog.LogOffListener {

    /**
     * 撤销注销：重新取号，以撤销注销的方式一键登录
     */
    override fun onConfirm() {
        SDKLoginManager.quickLogin?.prefetchMobileNumber(YiDunLoginListener(1, activity))
    }

    /**
     * 更换账号：打开账号密码登录
     */
    override fun onCancel() {
        activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
    }
}
