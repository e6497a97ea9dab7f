/*
 * Fetches temporary storage credentials and then deals with crash files left on disk.
 * requestStsToken posts a StsTokenRequest; on success the response is AES-decrypted, parsed into a
 * StsToken and written into the StatisticsParameter for the app id, according to the report
 * platform. The init status is then set to DONE, stored data is flushed and session() runs.
 * session() deletes crash files when crash status is NO_PERMISSION, or with HAS_PERMISSION lists
 * and sorts them and posts an UploadPolicyRequest handled by UploadFilePolicyCallBack. Each
 * callback first checks ApmManager.isStsCallbackValid(appId) and drops stale results.
 */
package app.apm.upload;

import android.text.TextUtils;

import app.sdk.state.ApmLog;
import app.sdk.state.CrashStatus;
import app.sdk.state.SdkState;
import app.apm.core.ReportSession;
import app.sdk.apm.crash.util.CrashFileComparator;
import app.sdk.apm.crash.util.CrashFileFilter;
import app.sdk.apm.crash.util.RomUtils;

import com.mitenia.json.JsonConverter;
import com.galravex.apm.ApmManager;
import com.galravex.apm.ReportDataManager;
import com.galravex.apm.bean.StsToken;
import com.galravex.apm.crash.xcrash.XCrash;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.bean.StatisticsParameter;
import com.galravex.lib.network.net.AbsBaseRequest;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.util.EncryptUtils;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class StsTokenFetcher {

    public void requestStsToken() {

        Map<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("module", "apm");

        // Captured once so every callback checks validity and writes parameters for the id the
        // request was sent with, even if the report app id changes meanwhile.
        final String appId = ReportDataManager.getReportAppId();
        final AbsBaseRequest request = new StsTokenRequest(appId);
        request.setCallBack(new AbsBaseRequest.CallBack() {

            @Override
            public void onRequestDefeat(final ResponseBean responseBean) {
                super.onRequestDefeat(responseBean);
                // A stale failure returns before the init status is touched, so it cannot reset a
                // newer initialization.
                if (!ApmManager.isStsCallbackValid(appId)) {
                    // callback is timeout
                    ApmLog.debug("STS回调过期,丢弃失败结果," + appId);
                    return;
                }
                ApmManager.resetInitStatusIfInitializing();
            }

            @Override
            public void onRequestSuccess(Object object) {
                ResponseBean responseBean = (ResponseBean) object;
                super.onRequestSuccess(responseBean);
                if (!ApmManager.isStsCallbackValid(appId)) {
                    // callback is timeout
                    ApmLog.debug("STS回调过期,丢弃成功结果," + appId + ", bound:" + ApmManager.getBoundAppId() + ", owner:" + ReportDataManager.getReportAppId());
                    return;
                }
                // A missing body resets the init status only when it is still initializing; a
                // later state is left as it is.
                if (responseBean == null || responseBean.getData() == null) {
                    ApmManager.resetInitStatusIfInitializing();
                    return;
                }
                String data = (String) responseBean.getData();
                // The data is an encrypted string; it is decrypted with the STS token key before
                // JSON parsing, and a parse that yields null resets status as above.
                String json = EncryptUtils.decryptForAES(EncryptUtils.AES_KEY_STS_TOKEN, data);
                StsToken stsToken = JsonConverter.jsonToObject(json, new TokenTypeAdapter(this));
                if (stsToken == null) {
                    ApmManager.resetInitStatusIfInitializing();
                    return;
                }
                // Checked again after decrypting and parsing, so a result that became stale during
                // that work is dropped.
                if (!ApmManager.isStsCallbackValid(appId)) {
                    // callback is timeout
                    ApmLog.debug("STS回调过期,丢弃解析后结果," + appId);
                    return;
                }
                ApmLog.debug("startStsTokenRequest,success," + stsToken.platform);
                // An empty platform keeps the previous mReportPlatform, and the branches below
                // compare against that current value.
                if (!TextUtils.isEmpty(stsToken.platform)) {
                    ReportDataManager.get().mReportPlatform = stsToken.platform;
                }
                StatisticsParameter parameter = GMSDKUtil.INSTANCE.getStatisticParameter(appId);
                if ("aliyun".equals(ReportDataManager.get().mReportPlatform)) {
                    // An existing parameter is updated in place; otherwise a new one is built and
                    // registered for appId.
                    if (parameter != null) {
                        parameter.setReportPlatform(StatisticsParameter.Platform.ALI);
                        parameter.setAliYunAccessKeyId(stsToken.accessKeyId);
                        parameter.setAliYunAccessKeySecret(stsToken.accessKeySecret);
                        parameter.setAliYunSecurityToken(stsToken.securityToken);
                        parameter.setAliYunProject(stsToken.project);
                        parameter.setAliYunEndpoint(stsToken.endpoint);
                        parameter.setAliYunLogStoreApm(stsToken.logStore);
                        parameter.setAliYunExpiration(stsToken.expiration);
                        parameter.setApmUrl("https://" + parameter.getAliYunProject() + "." + parameter.getAliYunEndpoint());
                    } else {
                        String apmUrl = "https://" + stsToken.project + "." + stsToken.endpoint;
                        StatisticsParameter aliParameter = new StatisticsParameter(StatisticsParameter.Platform.ALI,
                                stsToken.securityToken, stsToken.accessKeyId, stsToken.accessKeySecret,
                                stsToken.project, "",
                                stsToken.logStore, stsToken.endpoint, stsToken.expiration, apmUrl);
                        GMSDKUtil.INSTANCE.putStatisticParameter(appId, aliParameter);
                    }
                } else if ("tencent".equals(ReportDataManager.get().mReportPlatform)) {
                    if (parameter != null) {
                        parameter.setReportPlatform(StatisticsParameter.Platform.TENCENT);
                        parameter.setTencentSecretId(stsToken.credentials.tmpSecretId);
                        parameter.setTencentSecretKey(stsToken.credentials.tmpSecretKey);
                        parameter.setTencentToken(stsToken.credentials.token);
                        parameter.setTencentRegion(stsToken.endpoint);
                        parameter.setTencentTopicIdApm(stsToken.logStore);
                        parameter.setApmUrl("https://" + parameter.getTencentRegion());
                    } else {
                        String apmUrl = "https://" + stsToken.endpoint;
                        StatisticsParameter txParameter = new StatisticsParameter(StatisticsParameter.Platform.TENCENT,
                                stsToken.credentials.token, stsToken.endpoint,
                                "", stsToken.logStore, stsToken.credentials.tmpSecretId,
                                stsToken.credentials.tmpSecretKey, apmUrl);
                        GMSDKUtil.INSTANCE.putStatisticParameter(appId, txParameter);
                    }
                }
                // Reached for any platform string; one matching neither branch writes no
                // parameters but still marks init as DONE.
                ApmManager.setInitStatus(SdkState.DONE);
                // The status is set before stored data is flushed and crash files are handled.
                ReportDataManager.get().reportDatabaseData();
                session();
            }
        });
        request.sendPostJsonRequest(paramsMap);
    }

    private void session() {
        ReportSession reportSession = ReportSession.Holder.INSTANCE;
        if (ApmManager.crashStatus() == CrashStatus.NO_PERMISSION) {
            // 这里已经拿到Sts并且完成了数据上报，那么需要对无需处理的crash文件进行清理
            RomUtils.deleteTombstones(new String[]{".java.crash", ".native.crash", ".anr.crash"});
        } else if (ApmManager.crashStatus() == CrashStatus.HAS_PERMISSION) {
            String[] extensions = {".java.crash", ".native.crash", ".anr.crash"};
            String logDir = XCrash.getLogDir();
            File[] crashFiles;
            // Every case with no readable directory falls back to an empty array, so the length
            // check below needs no null handling.
            if (logDir == null) {
                crashFiles = new File[0];
            } else {
                File dir = new File(logDir);
                if (dir.exists() && dir.isDirectory()) {
                    crashFiles = dir.listFiles(new CrashFileFilter(extensions));
                    if (crashFiles == null) {
                        crashFiles = new File[0];
                    } else {
                        // Ordering is set by CrashFileComparator, and this array is the one that
                        // is uploaded.
                        Arrays.sort(crashFiles, new CrashFileComparator());
                    }
                } else {
                    crashFiles = new File[0];
                }
            }
            if (crashFiles.length > 0) {
                // The upload policy is requested on the session holder's shared fetcher, not
                // necessarily this instance.
                reportSession.stsTokenFetcher.requestUploadFileToken(crashFiles);
            }
        }
    }

    private void requestUploadFileToken(File[] crashFiles) {
        // An empty array sends nothing.
        if (crashFiles.length == 0) {
            return;
        }
        // Looked up by the report app id at call time, not by the id the STS request used.
        StatisticsParameter txParameter = GMSDKUtil.INSTANCE.getStatisticParameter(ReportDataManager.getReportAppId());
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        // Sent as the string "false" for exactly one file and "true" for two or more.
        paramsMap.put("multi", crashFiles.length == 1 ? "false" : "true");
        // Missing parameters send empty strings rather than omitting the keys.
        paramsMap.put("tmp_secretid", txParameter != null ? txParameter.getTencentSecretId() : "");
        paramsMap.put("tmp_secretkey", txParameter != null ? txParameter.getTencentSecretKey() : "");

        AbsBaseRequest request = new UploadPolicyRequest(ReportDataManager.getReportAppId());
        // The file array goes to UploadFilePolicyCallBack, which handles the policy response for
        // these files.
        request.setCallBack(new UploadFilePolicyCallBack(this, crashFiles));
        request.sendPostJsonRequest(paramsMap);
    }

    public interface StsTokenListener {
        void onSuccess();

        void onFailure();
    }
}
