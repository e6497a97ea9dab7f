/*
 * Appends a "use time" entry to each written crash file: whole seconds since ApmManager's SDK
 * start, so 125400 ms gives 125. When no file was written, it only logs the emergency text.
 */
package app.apm.core.crash.report;

import com.galravex.apm.ApmManager;
import com.galravex.apm.crash.xcrash.XCrash;

import app.sdk.apm.crash.util.RomUtils;
import app.sdk.state.ApmLog;

/**
 * 崩溃回调：在崩溃文件末尾追加 SDK 运行时长，文件在下次 STS 成功后由 session 上传
 */
public class ReportCallback implements XCrash.CrashCallback {

    @Override
    public void onCrash(String logPath, String emergency) {
        if (logPath == null) {
            // 崩溃文件未能写入
            ApmLog.debug("crash,emergency:" + emergency);
            return;
        }
        RomUtils.writeLog(logPath, "use time", String.valueOf((System.currentTimeMillis() - ApmManager.getStartSDKTime()) / 1000));
    }
}
