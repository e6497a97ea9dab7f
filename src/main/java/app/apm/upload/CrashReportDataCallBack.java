/*
 * Receives the outcome of an STS token request made for one crash report. Both outcomes log
 * paramMap, and onFailure also has the shared ReportSession delete owner's crashFile.
 */
package app.apm.upload;

import java.util.Map;

import app.apm.core.ReportSession;
import app.sdk.state.ApmLog;

/**
 * crash 事件上报结果：上报成功（onFailure）后删除已上传的崩溃文件，失败（onSuccess）时保留文件等待下次上报
 */
public class CrashReportDataCallBack implements StsTokenFetcher.StsTokenListener {
    /**
     * owner supplies the crash file to delete; paramMap appears only in the log text.
     */
    public final CrashReportCallback owner;
    public final Map<String, ?> paramMap;

    public CrashReportDataCallBack(CrashReportCallback owner, Map<String, ?> paramMap) {
        this.owner = owner;
        this.paramMap = paramMap;
    }

    @Override
    public void onSuccess() {
        ApmLog.debug("reportCrash,defeat," + paramMap);
    }

    @Override
    public void onFailure() {
        ApmLog.debug("reportCrash,success," + paramMap);
        ReportSession.Holder.INSTANCE.deleteFile(owner.crashFile);
    }
}
