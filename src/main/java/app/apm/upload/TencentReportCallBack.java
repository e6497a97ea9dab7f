/*
 * Handles the result of a single-data upload. Both outcomes are logged under the txy tag and
 * forwarded to an optional StsTokenListener. A defeat with code 401 sets ReportDataManager's
 * mIsRefreshToken and asks the owning StsTokenFetcher for a new token.
 */
package app.apm.upload;

import com.galravex.apm.ReportDataManager;
import com.galravex.lib.network.net.AbsBaseRequest;
import com.galravex.lib.network.net.bean.ResponseBean;

import app.sdk.state.ApmLog;

/**
 * 腾讯
 */
public class TencentReportCallBack extends AbsBaseRequest.CallBack {
    public final StsTokenFetcher owner;
    public final StsTokenFetcher.StsTokenListener callBack;

    public TencentReportCallBack(StsTokenFetcher owner, StsTokenFetcher.StsTokenListener callBack) {
        this.owner = owner;
        this.callBack = callBack;
    }

    @Override
    public void onRequestDefeat(ResponseBean result) {
        super.onRequestDefeat(result);
        ApmLog.debug("reportSingleData,txy,defeat," + result);
        if (callBack != null) {
            callBack.onSuccess();
        }

        //expire
        if (result != null && result.getCode() == 401) {
            // Only a non-null result with code 401 gets here; the flag is set before
            // requestStsToken is called.
            ReportDataManager.get().mIsRefreshToken = true;
            owner.requestStsToken();
        }
    }

    @Override
    public void onRequestSuccess(Object o) {
        // The cast is unchecked: a payload that is not a ResponseBean throws ClassCastException
        // here, before super or the listener runs.
        ResponseBean result = (ResponseBean) o;
        super.onRequestSuccess(result);
        ApmLog.debug("reportSingleData,txy,success," + result);
        if (callBack != null) {
            callBack.onFailure();
        }
    }
}
