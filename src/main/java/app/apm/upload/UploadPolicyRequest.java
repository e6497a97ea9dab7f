/*
 * Defines the request that fetches the crash upload policy from /api/v1/app/upolicy on the
 * appraisal domain of currentDomainConfig.
 */
package app.apm.upload;

import com.galravex.lib.network.net.AbsBaseRequest;

/**
 * 获取上传crash的权限
 */
public class UploadPolicyRequest extends AbsBaseRequest {

    public UploadPolicyRequest(String requestTag) {
        super(requestTag);
    }

    @Override
    public String setUrl() {
        return "/api/v1/app/upolicy";
    }

    @Override
    public String setBaseUrl() {
        return currentDomainConfig.getAppraisalUrl();
    }
}
