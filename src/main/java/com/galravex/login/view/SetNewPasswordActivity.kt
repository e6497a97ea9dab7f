/*
 * Collects a new password twice and, once both entries are non-empty and equal, posts it with the
 * tmpToken extra from the launching intent. Success shows a toast and closes the screen. Failure
 * only shows the server message, so the user can edit and resubmit. Nothing is reported to
 * SDKLoginManager from here.
 */
package com.galravex.login.view

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMEditTextUtil
import gmsdk.common.core.view.bind
import sdk.module.login.request.SetNewPasswordRequest

/**
 * 设置新密码界面，extra tmpToken为验证码校验通过后的临时凭证
 */
class SetNewPasswordActivity : BaseActivity() {

    private lateinit var editPassword // 新密码
            : EditText
    private lateinit var editPasswordAgain // 确认密码
            : EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_set_new_password"))
        editPassword = findViewById(ProxyUtils.getControl(this, "et_password"))!!
        editPasswordAgain = findViewById(ProxyUtils.getControl(this, "et_password_again"))!!
        GMEditTextUtil.setEditTextInhibitInputSpace(editPassword)
        GMEditTextUtil.setEditTextInhibitInputSpace(editPasswordAgain)
        // Checks run in order: empty first field, empty second field, then mismatch. The
        // comparison is exact and case-sensitive, so "abc" and "ABC" are rejected as different.
        findViewById<Button>(ProxyUtils.getControl(this, "btn_confirm"))!!.bind {
            if (TextUtils.isEmpty(editPassword.text)) {
                GMToastUtils.show("请输入新密码")
            } else if (TextUtils.isEmpty(editPasswordAgain.text)) {
                GMToastUtils.show("请再次输入新密码")
            } else if (editPassword.text.toString() != editPasswordAgain.text.toString()) {
                GMToastUtils.show("两次输入的密码不一致")
            } else {
                setPassword(editPassword.text.toString())
            }
        }
        setWindowBg()
    }

    private fun setPassword(password: String) {
        val request = SetNewPasswordRequest()
        // Success ignores the response body; any success answer counts.
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
            override fun onRequestSuccess(data: ResponseBean<*>?) {
                GMToastUtils.show("密码修改成功，请重新登录")
                finish()
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                GMToastUtils.show(data?.msg)
            }
        })
        // A missing tmpToken extra is sent as an empty string, and the request still goes out.
        request.sendPostRequest(
            mutableMapOf(
                Pair("tmpToken", intent.getStringExtra("tmpToken") ?: ""),
                Pair("password", password)
            )
        )
    }
}
