/*
 * All fields start empty; endpoint is the address a FileUploadRequest sends the form to, and key
 * names the stored object.
 */
package com.galravex.apm.bean;

/**
 * /api/v1/app/upolicy 返回的崩溃文件表单上传策略（OSS 或 COS 的 POST 表单字段）
 */
public class UploadFilePolicy {
    public String ossAccessKeyId = "";
    public String signature = "";
    public String qSignAlgorithm = "";
    public String qAk = "";
    public String qKeyTime = "";
    public String qSignature = "";
    public String policy = "";
    /**
     * 对象名，可含 ${filename}
     */
    public String key = "";
    public String endpoint = "";
}
