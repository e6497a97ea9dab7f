/*
 * Handles the response to a crash file upload and reports one "crash" event for it. A failure is
 * only logged. On success the local crash file is parsed into a map keyed by section names such as
 * "Crash type", "java stacktrace", "backtrace" and "other threads". The switch reads the section
 * for the crash type and turns it into a short brief_title and brief_content. These are sent with
 * log_url, built from the upload policy endpoint and the object key, through ReportDataManager
 * with a CrashReportDataCallBack.
 */
package app.apm.upload;

import android.text.TextUtils;

import app.sdk.state.ApmLog;
import app.sdk.apm.crash.util.CrashFileParser;

import com.galravex.apm.ReportDataManager;
import com.galravex.apm.bean.UploadFilePolicy;
import com.galravex.lib.network.net.AbsBaseRequest;
import com.galravex.lib.network.net.bean.ResponseBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashReportCallback extends AbsBaseRequest.CallBack {

    public final File crashFile;
    public final UploadFilePolicy uploadPolicy;
    /**
     * Appended directly to uploadPolicy.endpoint to form log_url; no separator is inserted between
     * them.
     */
    public final String objectKey;

    public CrashReportCallback(StsTokenFetcher fetcher, File crashFile, UploadFilePolicy uploadPolicy, String objectKey) {
        super();
        this.crashFile = crashFile;
        this.uploadPolicy = uploadPolicy;
        this.objectKey = objectKey;
    }

    @Override
    public void onRequestDefeat(ResponseBean responseBean) {
        // No crash event is reported on failure; the parsed file data is only used on the success
        // path.
        super.onRequestDefeat(responseBean);
        ApmLog.debug("uploadCrashFile,defeat," + responseBean);
    }

    @Override
    public void onRequestSuccess(Object object) {
        ResponseBean result = (ResponseBean) object;
        super.onRequestSuccess(result);
        ApmLog.debug("uploadCrashFile,success," + result);
        // Stays empty when the file is missing, is not a regular file or fails to parse, so the
        // report then carries only log_url.
        Map<String, String> eventMap = new HashMap<>();
        //解析奔溃日志
        if (crashFile != null && crashFile.exists() && crashFile.isFile()) {
            Map<String, String> parseMap = null;
            try {
                // An IOException is printed and leaves parseMap null, which skips every brief
                // field and the type.
                parseMap = CrashFileParser.parse(crashFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (parseMap != null) {
                // java native anr
                String type = parseMap.get("Crash type");
                eventMap.put("type", type);
                // A null type is mapped to "" so the switch on a String does not throw and falls
                // to the default branch, while eventMap still records type as null.
                switch (type == null ? "" : type) {
                    case "java": {
                        Map<String, String> map = new HashMap<>();
                        // Both start as "" for a missing stack trace, but readLine can set either
                        // to null when the trace has fewer lines.
                        String exClass = "";
                        String exMsg = "";
                        BufferedReader reader = null;
                        try {
                            String javaStacktrace = parseMap.get("java stacktrace");
                            if (javaStacktrace != null) {
                                reader = new BufferedReader(new StringReader(javaStacktrace));
                                // The first line is taken as the exception header and the second
                                // as what follows it; only these two lines are used.
                                exClass = reader.readLine();
                                exMsg = reader.readLine();
                                if (exClass != null) {
                                    // "java.lang.IllegalStateException: boom" gives group 1
                                    // "java.lang.IllegalStateException" and group 3 "boom";
                                    // "java.lang.OutOfMemoryError: x" gives "java.lang.OutOfMemoryError".
                                    Pattern pattern = Pattern.compile("(\\S*(?:Exception|Error|Truncation|Warning|Violation|Failure))(:?\\s*)(.*)");
                                    Matcher matcher = pattern.matcher(exClass);
                                    // find() looks for the suffix anywhere in the header, and when
                                    // nothing matches, exClass keeps the whole first line and
                                    // exMsg the second line as read, untrimmed.
                                    if (matcher.find()) {
                                        exClass = matcher.group(1);
                                        String headerMsg = matcher.group(3);
                                        // Trimming happens only when the header carries its own
                                        // message; with an empty message the second line is left
                                        // untouched.
                                        if (!TextUtils.isEmpty(headerMsg)) {
                                            if (exMsg != null) {
                                                exMsg = exMsg.trim();
                                            }
                                            // The header's own message goes first, joined by CRLF
                                            // to the trimmed second line. "boom" and "  at
                                            // a.B.c(B.java:1)" give "boom\r\nat a.B.c(B.java:1)";
                                            // with no second line the message stands alone.
                                            exMsg = exMsg == null ? headerMsg : headerMsg + "\r\n" + exMsg;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception leaves exClass and exMsg at whatever had been read
                            // before it.
                            e.printStackTrace();
                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Either value may be null here; HashMap accepts null values, so the key
                        // is still written.
                        map.put("brief_title", exClass);
                        map.put("brief_content", exMsg);
                        eventMap.putAll(map);
                        break;
                    }
                    case "native": {
                        // Null when the parsed file has no signal section; it is stored as the
                        // title as-is.
                        String signal = parseMap.get("signal");
                        BufferedReader reader = null;
                        String errorMsg = "";
                        try {
                            String backtrace = parseMap.get("backtrace");
                            if (backtrace != null) {
                                reader = new BufferedReader(new StringReader(backtrace));
                                // Only the first backtrace line is kept, trimmed, so "  abc  "
                                // becomes "abc"; an empty backtrace makes readLine return null.
                                errorMsg = reader.readLine();
                            }
                            if (errorMsg != null) {
                                errorMsg = errorMsg.trim();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("brief_title", signal);
                        map.put("brief_content", errorMsg);
                        eventMap.putAll(map);
                        break;
                    }
                    case "anr": {
                        String otherThreads = parseMap.get("other threads");
                        BufferedReader reader = null;
                        String trace = "";
                        try {
                            if (otherThreads != null) {
                                reader = new BufferedReader(new StringReader(otherThreads));
                                String line;
                                // Matches a thread header: a quoted name, then prio= and tid=, and
                                // group 1 is the name, so "\"main\" prio=5 tid=1 Native" gives
                                // "main".
                                Pattern headPattern = Pattern.compile("\\\"(.*)\\\".*(prio=\\d*).*(tid=\\d*).*");
                                boolean flag = false;
                                while ((line = reader.readLine()) != null) {
                                    Matcher headMatcher = headPattern.matcher(line);
                                    if (headMatcher.find()) {
                                        // Reassigned at every header, so the flag is true only for
                                        // the lines inside the main thread's block and turns off
                                        // at the next thread.
                                        flag = "main".equals(headMatcher.group(1));
                                    }
                                    if (flag) {
                                        // Needs exactly two leading spaces; the line right after
                                        // the first locked line in main's block is skipped and the
                                        // one after it is kept, so "  - locked x", "  at a", "  at
                                        // b" give "at b".
                                        if (line.startsWith("  - locked")) {
                                            reader.readLine();
                                            String lockedLine = reader.readLine();
                                            if (lockedLine != null) {
                                                trace = lockedLine.trim();
                                            }
                                            // Only the first match counts; if the text ends early,
                                            // trace stays "".
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Map<String, String> map = new HashMap<>();
                        // No title is derived for this type; only the content is filled.
                        map.put("brief_title", "");
                        map.put("brief_content", trace);
                        eventMap.putAll(map);
                        break;
                    }
                    default: {
                        // An unknown or null type still writes both keys, as empty strings.
                        Map<String, String> map = new HashMap<>();
                        map.put("brief_title", "");
                        map.put("brief_content", "");
                        eventMap.putAll(map);
                    }
                }
            }
        }
        // Insertion order puts log_url first, followed by the event fields in HashMap order.
        Map<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("log_url", uploadPolicy.endpoint + objectKey);
        paramMap.putAll(eventMap);
        ReportDataManager.get().reportSingleData("crash", paramMap, new CrashReportDataCallBack(this, paramMap));
    }
}
