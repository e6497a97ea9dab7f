/*
 * Defines the request that fetches an STS token from /api/v1/app/stsToken on the appraisal domain.
 */
package app.apm.upload;

import com.galravex.lib.network.net.AbsBaseRequest;
import com.galravex.lib.network.net.domain.DomainConfigFactory;

/**
 * 获取 sts token
 */
public class StsTokenRequest extends AbsBaseRequest {

    /**
     * This is evaluated once, at class load, from the domain config of that moment; setBaseUrl
     * instead reads currentDomainConfig for each request.
     */
    public static final String stsTokenUrl = DomainConfigFactory.INSTANCE
            .getDomainConfig()
            .getAppraisalUrl() + "/api/v1/app/stsToken";

    public StsTokenRequest(String requestTag) {
        super(requestTag);
    }

    @Override
    public String setUrl() {
        return "/api/v1/app/stsToken";
    }

    @Override
    public String setBaseUrl() {
        return currentDomainConfig.getAppraisalUrl();
    }
}
