package com.galravex.lib.network.net.domain

/**
 * Every field is a non-null var with no default, so callers must supply all of them. Equals and
 * hashCode cover every field, so changing one breaks lookup of an instance already stored in a set
 * or map key.
 */
data class DomainConfig(
    // 用户隐私协议
    var userPrivacy: String,
    // 注销说明
    var userResignPrivacy: String,
    // 儿童隐私保护指引
    var childrenPrivacy: String,
    // 第三方信息共享清单
    var thirdListPrivacy: String,
    // 统计接口备用域名
    var statisticsBackUpUrl: String,
    // 备用域名
    var baseBackUpURL: String,
    // 备用域名（支付）
    var payBackUpURL: String,
    // 备用域名 （银联支付）
    var unionPayBackUpURL: String,
    // 备用评价域名
    var appraisalBackUpURL: String,
    // 备用语音域名
    var voiceBackUpURL: String,
    // 备用安全防护域名
    var securityBackUpURL: String,
    // 统计接口域名
    var statisticsUrl: String,
    // 评价页
    var appraisalUrl: String,
    // 一般接口域名
    var baseURL: String,
    // 一般接口域名(支付)
    var baseURLPay: String,
    // 一般接口域名 (银联支付)
    var baseURLUnionPay: String,
    // 语音接口
    var voiceUrl: String,
    // 推送接口
    var baseURLPush: String,
    // 第三方接口
    var baseURLTripartite: String,
    var baseURLProm: String,
    // 安全认证相关第三方接口
    var aliSecurity: String,
    // IP接口域名
    var ipUrl: String,
    var reserveURL: String
)
