/*
 * The path is empty, so the whole address is endpoint, which must be set before the request is
 * sent.
 */
package app.apm.upload;

import com.galravex.lib.network.net.AbsBaseRequest;

/**
 * 崩溃文件表单上传，地址为上传策略中的 endpoint
 */
public class FileUploadRequest extends AbsBaseRequest {

    public String endpoint;

    @Override
    public String setUrl() {
        return "";
    }

    @Override
    public String setBaseUrl() {
        return endpoint;
    }
}
