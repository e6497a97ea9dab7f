/*
 * A process-wide crash-report session reached through Holder.INSTANCE, which is created when
 * Holder is first used; the private constructor keeps it the only one. It shares one
 * StsTokenFetcher and deletes handled crash files, logging each file's name and the outcome.
 */
package app.apm.core;

import java.io.File;

import app.apm.upload.StsTokenFetcher;
import app.sdk.apm.state.FileLogWriter;
import app.sdk.state.ApmLog;

/**
 * 崩溃上报会话：持有上传崩溃文件所用的 StsTokenFetcher，并删除已处理的崩溃文件
 */
public class ReportSession {

    public static final class Holder {
        public static final ReportSession INSTANCE = new ReportSession();
    }

    public final StsTokenFetcher stsTokenFetcher = new StsTokenFetcher();

    public void deleteFile(File file) {
        boolean deleted = FileLogWriter.deleteFile(file);
        ApmLog.debug("deleteCrashFile," + (file != null ? file.getName() : null) + "," + deleted);
    }

    private ReportSession() {
    }
}
