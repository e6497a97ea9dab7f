/*
 * One nullable token field, which defaults to an empty string.
 */
package com.galravex.login.bean

/**
 * 验证码校验返回数据
 */
class VerificationBean {
    var tmpToken: String? = "" // 设置新密码用的临时凭证
}
