/*
 * init stores the parameters, settles the log dir, installs JavaCrashHandler once per process and
 * schedules a one-time trim of the dir on a daemon timer. On a crash, handleJavaCrash builds the
 * tombstone text and writes it under a name that sorts by time. It then gives javaCallback the
 * path, or the text itself when writing failed. For the trim, CrashFileFilter picks the java
 * tombstones and CrashFileComparator orders them oldest first. CrashFileParser reads the same
 * format back.
 */
package com.galravex.apm.crash.xcrash;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.sdk.apm.crash.util.CrashFileComparator;
import app.sdk.apm.crash.util.CrashFileFilter;
import app.sdk.apm.state.FileLogWriter;
import app.sdk.state.ApmLog;

/**
 * 崩溃捕获，日志为 tombstone 格式（tombstone_*.java.crash）。
 *
 * <p>Only Java crashes are captured: the default uncaught-exception handler writes the tombstone
 * into the log dir, calls the configured callback with its path, then hands the exception on to
 * the previous handler. Native crashes (signals) and ANRs need a native library and the system's
 * ANR traces, neither of which exists on this JVM, so they are not captured here; their settings
 * (the native and anr groups of {@link InitParameters}) are kept as given.
 */
public final class XCrash {

    /**
     * 崩溃回调；logPath 为 null 时 emergency 带有未能写入文件的日志内容。
     */
    public interface CrashCallback {
        void onCrash(String logPath, String emergency) throws Exception;
    }

    /**
     * 初始化参数
     */
    public static class InitParameters {
        // java crash: capture, callback, files kept; the others are kept as given
        public boolean enableJavaCrashHandler = true;
        public CrashCallback javaCallback;
        /**
         * The newest this many java tombstones survive each trim: with 12 files and 10 kept, the
         * two oldest go.
         */
        public int javaLogCountMax = 10;
        public int b = 10;
        public boolean a = false;
        public boolean hyf = false;

        // native crash (not captured on this JVM)
        public boolean enableNativeCrashHandler = true;
        public CrashCallback nativeCallback;
        public int e = 10;
        public int h = 10;
        public boolean g = false;
        public boolean f = false;

        // anr (not captured on this JVM)
        public boolean enableAnrHandler = true;
        public CrashCallback anrFastCallback;
        public CrashCallback anrCallback;
        public int l = 10;
        public boolean n = false;
        public boolean m = false;

        // delay in ms before the log dir is trimmed to the files kept
        public int logFileMaintainDelayMs = 5000;
        // log dir
        public String logDir;
        // app version
        public String appVersion;
    }

    /**
     * volatile so a crashing thread reads the parameters and the dir that the latest init
     * published.
     */
    private static volatile InitParameters config;
    private static volatile String logDir;
    private static String processName = "";
    private static long startTime;
    /**
     * Guards against chaining a second handler on a repeated init. Later inits still replace
     * config, which the installed handler reads at crash time.
     */
    private static boolean handlerInstalled;

    public static synchronized void init(Context context, InitParameters params) {
        // A null params means all defaults.
        config = params == null ? new InitParameters() : params;
        // Written into every tombstone as Start time; a later init resets it.
        startTime = System.currentTimeMillis();
        if (context != null) {
            processName = context.getPackageName();
        }
        // Without a configured dir, files/tombstones in the app's storage is used. With neither a
        // dir nor a context, logDir is left as it was.
        if (config.logDir == null && context != null) {
            config.logDir = new File(context.getFilesDir(), "tombstones").getAbsolutePath();
        }
        if (config.logDir != null) {
            File dir = new File(config.logDir);
            // logDir is published only when the dir exists or could be made; otherwise it keeps
            // its previous value, which is null on a first init.
            if (dir.exists() || dir.mkdirs()) {
                logDir = dir.getAbsolutePath();
            }
        }
        if (config.enableJavaCrashHandler && !handlerInstalled) {
            handlerInstalled = true;
            Thread.setDefaultUncaughtExceptionHandler(new JavaCrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
        }
        if (logDir != null) {
            // Each init schedules its own daemon timer, which never keeps the process alive; a
            // negative delay is raised to 0.
            new Timer("xcrash-maintain", true).schedule(new TimerTask() {
                @Override
                public void run() {
                    maintain();
                }
            }, Math.max(0, config.logFileMaintainDelayMs));
        }
    }

    public static String getLogDir() {
        return logDir;
    }

    /**
     * Deletes the oldest java tombstones beyond the count kept.
     */
    private static void maintain() {
        String dir = logDir;
        if (dir == null) {
            return;
        }
        File[] files = new File(dir).listFiles(new CrashFileFilter(new String[]{".java.crash"}));
        // Nothing is trimmed when the dir can't be listed or holds no more files than the limit.
        if (files == null || files.length <= config.javaLogCountMax) {
            return;
        }
        Arrays.sort(files, new CrashFileComparator());
        // After sorting oldest first, the first length-minus-limit files are removed; a failed
        // delete is only logged by FileLogWriter.
        for (int index = 0; index < files.length - config.javaLogCountMax; index++) {
            FileLogWriter.deleteFile(files[index]);
        }
    }

    private static void handleJavaCrash(Thread thread, Throwable throwable) {
        InitParameters params = config;
        // Also returns when init never ran; the handler still passes the exception on afterwards.
        if (params == null || !params.enableJavaCrashHandler) {
            return;
        }
        long crashTime = System.currentTimeMillis();
        String content = tombstone(params, thread, throwable, crashTime);
        String path = null;
        String emergency = null;
        String dir = logDir;
        if (dir != null) {
            // The crash time in microseconds, zero-padded to 20 digits: 5 ms gives
            // 00000000000000005000, so name order is time order. A null appVersion becomes "null"
            // in the name.
            path = new File(dir, "tombstone_" + String.format(Locale.US, "%020d", crashTime * 1000)
                    + "_" + params.appVersion + "__" + processName + ".java.crash").getAbsolutePath();
            if (!FileLogWriter.write(path, content)) {
                path = null;
            }
        }
        // Covers both a missing dir and a failed write.
        if (path == null) {
            emergency = content;
        }
        if (params.javaCallback != null) {
            try {
                params.javaCallback.onCrash(path, emergency);
            } catch (Exception e) {
                ApmLog.debug("XCrash,callback failed," + e);
            }
        }
    }

    private static String tombstone(InitParameters params, Thread thread, Throwable throwable, long crashTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        // The quoted Key: 'value' header lines and the java stacktrace section are what
        // CrashFileParser reads back. The stack text ends with a newline, so the newline appended
        // after it makes the blank line that closes the section.
        StringBuilder builder = new StringBuilder()
                .append("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n")
                .append("Crash type: 'java'\n")
                .append("Start time: '").append(format.format(new Date(startTime))).append("'\n")
                .append("Crash time: '").append(format.format(new Date(crashTime))).append("'\n")
                .append("App ID: '").append(processName).append("'\n")
                .append("App version: '").append(params.appVersion).append("'\n")
                .append("API level: '").append(Build.VERSION.SDK_INT).append("'\n")
                .append("OS version: '").append(Build.VERSION.RELEASE).append("'\n")
                .append("Manufacturer: '").append(Build.MANUFACTURER).append("'\n")
                .append("Model: '").append(Build.MODEL).append("'\n")
                .append("pid: ").append(Process.myPid()).append(", tid: ").append(thread.getId())
                .append(", name: ").append(thread.getName()).append("  >>> ").append(processName).append(" <<<\n\n")
                .append("java stacktrace:\n").append(stackTrace(throwable)).append("\n");
        return builder.toString();
    }

    private static String stackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace also writes causes and suppressed exceptions. Blank-only runs are then
        // collapsed, so "a\n\n  \nb" becomes "a\nb" and the whole trace stays one section.
        throwable.printStackTrace(new PrintWriter(writer));
        // blank lines end a section
        return writer.toString().replaceAll("\n\\s*\n", "\n");
    }

    /**
     * Wraps whatever handler was installed before init, so capture runs first and the usual crash
     * handling follows.
     */
    private static final class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        JavaCrashHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                handleJavaCrash(thread, throwable);
            } catch (Throwable ignore) {
                // capture must never hide the crash itself
            }
            // Without a previous handler it prints a JVM-style message to stderr itself; nothing
            // here stops the process.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                throwable.printStackTrace(System.err);
            }
        }
    }

    private XCrash() {
    }
}
