/*
 * Shows an alert for an account that is being deleted and routes its two buttons to whatever
 * listener is set. With no listener, either button only closes the dialog.
 */
package sdk.module.login.view.dialog

import android.app.Activity
import android.app.AlertDialog

/**
 * 账号注销中提示弹窗：撤销注销并继续登录，或更换账号
 */
class LogOffDialog(private val activity: Activity) {

    /**
     * 弹窗按钮事件
     */
    interface LogOffListener {
        /** 撤销注销并登录 */
        fun onConfirm()

        /** 更换账号 */
        fun onCancel()
    }

    var listener: LogOffListener? = null

    fun show(msg: String) {
        // A finishing or destroyed activity can't host a window, so nothing is shown and neither
        // callback fires.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Because the dialog is not cancelable, back and outside taps can't close it, so the user
        // can only leave through one of the two buttons.
        AlertDialog.Builder(activity)
            .setTitle("账号注销提示")
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton("撤销注销并登录") { _, _ -> listener?.onConfirm() }
            .setNegativeButton("更换账号") { _, _ -> listener?.onCancel() }
            .show()
    }
}
