/*
 * Holds the statistics upload credentials. There are flat key fields and a nested Credentials
 * object, all nullable, and which of them are filled depends on platform.
 */
package com.galravex.statistics.bean

/**
 * 统计的 StsToken（/api/v1/app/stsToken 解密后的数据）
 */
class StsTokenBean {
    /**
     * aliyun 或 tencent，为空时按 aliyun
     */
    var platform: String? = null
    var securityToken: String? = null
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var project: String? = null

    /**
     * 阿里云为 logstore，腾讯云为 topic id
     */
    var logstore: String? = null
    var endpoint: String? = null
    var expiration: String? = null
    var credentials: Credentials? = null

    /**
     * 腾讯云临时密钥
     */
    class Credentials {
        var token: String? = null
        var tmpSecretId: String? = null
        var tmpSecretKey: String? = null
    }
}
