/*
 * Only the fields of the named platform matter: accessKeyId through expiration for aliyun, and
 * credentials for tencent. Every field starts non-null, with strings empty.
 */
package com.galravex.apm.bean;

/**
 * /api/v1/app/stsToken 解密后的内容：阿里云日志服务的 STS 凭证，或腾讯云的临时密钥（credentials）
 */
public class StsToken {
    /**
     * aliyun 或 tencent
     */
    public String platform = "";
    public String accessKeyId = "";
    public String accessKeySecret = "";
    public String securityToken = "";
    public String project = "";
    public String endpoint = "";
    public String logStore = "";
    public String expiration = "";
    public Credentials credentials = new Credentials();

    public static class Credentials {
        public String tmpSecretId = "";
        public String tmpSecretKey = "";
        public String token = "";
    }
}
