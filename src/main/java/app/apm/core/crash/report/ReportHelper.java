/*
 * Logs the path it is given and nothing else; it neither writes to nor removes the file.
 */
package app.apm.core.crash.report;

import com.galravex.apm.crash.xcrash.XCrash;

import app.sdk.state.ApmLog;

/**
 * ANR 的快速回调：只记录日志，ANR 文件由 ReportCallback 处理（此 JVM 上不捕获 ANR）
 */
public class ReportHelper implements XCrash.CrashCallback {

    @Override
    public void onCrash(String logPath, String emergency) {
        ApmLog.debug("anr," + logPath);
    }
}
