/*
 * Receives an upload policy and uses it to post each crash file. On a 200 result that carries a
 * policy, it walks the files array and deletes empty files. For each other file it builds a form
 * whose signing fields depend on ReportDataManager's mReportPlatform. It then sends one
 * FileUploadRequest per file, with a CrashReportCallback holding the owner, file, policy and
 * resolved key. A defeat is only logged.
 */
package app.apm.upload;

import com.galravex.apm.ReportDataManager;
import com.galravex.apm.bean.UploadFilePolicy;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.bean.StatisticsParameter;
import com.galravex.lib.network.net.AbsBaseRequest;
import com.galravex.lib.network.net.bean.ResponseBean;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import app.apm.core.ReportSession;
import app.sdk.state.ApmLog;

/**
 * 回调
 */
public class UploadFilePolicyCallBack extends AbsBaseRequest.CallBack<ResponseBean<UploadFilePolicy>> {
    public final StsTokenFetcher owner;
    public final File[] files;

    public UploadFilePolicyCallBack(StsTokenFetcher owner, File[] files) {
        this.owner = owner;
        this.files = files;
    }


    @Override
    public void onRequestDefeat(ResponseBean result) {
        super.onRequestDefeat(result);
        ApmLog.debug("uploadFilePolicyRequest,defeat," + result);
    }

    @Override
    public void onRequestSuccess(ResponseBean<UploadFilePolicy> result) {
        super.onRequestSuccess(result);
        ApmLog.debug("uploadFilePolicyRequest,success," + result);
        // Any other code, a null result, a null policy, or a null or empty files array sends
        // nothing.
        if (result != null && result.getCode() == 200) {
            UploadFilePolicy uploadFilePolicy = result.getData();
            if (uploadFilePolicy != null && files != null && files.length != 0) {
                for (File file : files) {
                    // Null or missing files are skipped without deletion.
                    if (file == null || !file.exists()) {
                        continue;
                    }
                    if (file.length() <= 0L) {
                        // an empty crash file has nothing to upload
                        ReportSession.Holder.INSTANCE.deleteFile(file);
                        continue;
                    }
                    ApmLog.info("uploadCrashFile:" + file.getName());
                    // This may be null; only the tencent branch reads it, and then falls back to
                    // an empty security token.
                    StatisticsParameter statisticParameter = GMSDKUtil.INSTANCE.getStatisticParameter(ReportDataManager.getReportAppId());
                    // LinkedHashMap keeps insertion order, so the signing fields come first and
                    // file is the last entry.
                    Map<String, Object> map = new LinkedHashMap<>();
                    String key = "";
                    // A platform other than aliyun or tencent gets neither set of signing fields,
                    // only policy, key and file.
                    if ("aliyun".equals(ReportDataManager.get().mReportPlatform)) {
                        map.put("OSSAccessKeyId", uploadFilePolicy.ossAccessKeyId);
                        map.put("Signature", uploadFilePolicy.signature);
                    } else if ("tencent".equals(ReportDataManager.get().mReportPlatform)) {
                        map.put("x-cos-security-token",
                                statisticParameter != null ? statisticParameter.getTencentToken() : "");
                        map.put("q-sign-algorithm", uploadFilePolicy.qSignAlgorithm);
                        map.put("q-ak", uploadFilePolicy.qAk);
                        map.put("q-key-time", uploadFilePolicy.qKeyTime);
                        map.put("q-signature", uploadFilePolicy.qSignature);
                    }
                    map.put("policy", uploadFilePolicy.policy);
                    String policyKey = uploadFilePolicy.key;
                    if (policyKey != null) {
                        // Example: policy key crash/${filename} with file a.log gives crash/a.log;
                        // a null policy key leaves the key empty.
                        key = policyKey.replace("${filename}", file.getName());
                    }
                    map.put("key", key);
                    map.put("file", file);
                    FileUploadRequest request = new FileUploadRequest();
                    request.endpoint = uploadFilePolicy.endpoint;
                    // Each file gets its own request and callback, and the callback receives the
                    // same resolved key that was sent in the form.
                    request.setCallBack(new CrashReportCallback(owner, file, uploadFilePolicy, key));
                    request.sendFilePostRequest(map);
                }
            }
        }
    }
}
