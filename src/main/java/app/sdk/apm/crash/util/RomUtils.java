/*
 * Static helpers used around crash reporting. They read a status code from an event map or a JSON
 * event string, append titled records to a log file through FileLogWriter, delete tombstone files
 * from the XCrash log directory, and detect the device ROM. isMiui probes vendor properties
 * through getSystemProperty and stores the outcome in the shared static fields romName and
 * romVersion, so those fields are filled only after isMiui has run once.
 */
package app.sdk.apm.crash.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galravex.apm.crash.xcrash.XCrash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import app.sdk.apm.state.FileLogWriter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ROM类型工具类
 */
public class RomUtils {

    /**
     * Null until the first isMiui call; afterwards holds a tag such as MIUI or EMUI, or the
     * upper-cased manufacturer when no known property matched.
     */
    public static String romName;
    public static String romVersion;

    /**
     * 从事件中获取响应状态码
     *
     * @param params 事件参数
     * @return 状态码
     */
    public static int getStatusCode(Map<String, Object> params) {
        // Stays 0 for a null or empty map, a missing key, or a non-Integer value; a Long 200, for
        // example, yields 0.
        int result = 0;
        if (params != null && !params.isEmpty()) {
            Object statusCode = params.get("status_code");
            if (statusCode instanceof Integer) {
                result = (int) statusCode;
            }
        }
        return result;
    }

    /**
     * 从事件中获取响应状态码
     *
     * @param event 事件内容
     * @return {@code Object[]}{状态码，url，appid，event_type}，解析失败则返回null
     */
    public static Object[] parseEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return null;
        }
        // Slots are fixed as status code, url, appid, event type. For
        // {"appid":"a","event_type":"b"} with no event_content the result is {0, "", "a", "b"},
        // since optString gives "" for missing keys.
        Object[] result = new Object[4];
        try {
            JSONObject json = new JSONObject(event);
            JSONObject eventContent = json.optJSONObject("event_content");
            if (eventContent != null) {
                result[0] = eventContent.optInt("status_code");
                result[1] = eventContent.optString("url");
            } else {
                result[0] = 0;
                result[1] = "";
            }
            result[2] = json.optString("appid");
            result[3] = json.optString("event_type");
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON makes the whole result null rather than a partly filled array.
            result = null;
        }
        return result;
    }

    /**
     * 写入原始数据
     *
     * @param logPath 日志文件
     * @param title   数据标题
     * @param data    原始数据
     * @return true-写入成功
     */
    public static boolean writeLog(String logPath, String title, String data) {
        if (TextUtils.isEmpty(logPath) || TextUtils.isEmpty(title) || data == null) {
            return false;
        }
        // For title "req" and data "x" the appended text is "\n\nreq:\nx\n\n", so records are
        // separated by blank lines; empty data still writes a title block.
        return FileLogWriter.write(logPath, "\n\n" + title + ":\n" + data + "\n\n");
    }

    /**
     * 批量删除文件
     */
    public static boolean deleteTombstones(final String[] suffixes) {
        String path = XCrash.getLogDir();
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // A file matches only if its name starts with tombstone_ and ends with at least
                // one given suffix, so an empty suffix array matches nothing.
                if (!name.startsWith("tombstone_")) {
                    return false;
                }
                for (String suffix : suffixes) {
                    if (name.endsWith(suffix)) {
                        return true;
                    }
                }
                return false;
            }
        });
        // listFiles returns null on an I/O error, which is reported as failure.
        if (files == null) {
            return false;
        }
        // Starts true so that finding no matching files counts as success; one failed delete makes
        // the result false, but the loop still deletes the rest.
        boolean result = true;
        for (File file : files) {
            if (!FileLogWriter.deleteFile(file)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 判断当前是否为MIUI系统
     *
     * @return true-当前是MIUI系统
     */
    public static boolean isMiui() {
        // Cached answer: the probes below run only while romName is still null.
        if (romName != null) {
            return romName.equals("MIUI");
        }
        // Probes run in a fixed order and the first non-empty property wins, so a device exposing
        // both MIUI and EMUI properties counts as MIUI.
        romVersion = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "MIUI";
        } else {
            romVersion = getSystemProperty("ro.build.version.emui");
            if (!TextUtils.isEmpty(romVersion)) {
                romName = "EMUI";
            } else {
                romVersion = getSystemProperty("ro.build.version.opporom");
                if (!TextUtils.isEmpty(romVersion)) {
                    romName = "OPPO";
                } else {
                    romVersion = getSystemProperty("ro.vivo.os.version");
                    if (!TextUtils.isEmpty(romVersion)) {
                        romName = "VIVO";
                    } else {
                        romVersion = getSystemProperty("ro.smartisan.version");
                        if (!TextUtils.isEmpty(romVersion)) {
                            romName = "SMARTISAN";
                        } else {
                            // Flyme is recognised by FLYME appearing, case-insensitively, in the
                            // build display string rather than by a dedicated property.
                            romVersion = Build.DISPLAY;
                            if (romVersion.toUpperCase().contains("FLYME")) {
                                romName = "FLYME";
                            } else {
                                romVersion = "unknown";
                                romName = Build.MANUFACTURER.toUpperCase();
                            }
                        }
                    }
                }
            }
        }
        return romName.equals("MIUI");
    }

    /**
     * 获取系统属性
     *
     * @param propName 属性名
     * @return 属性值
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and keeps only the first output line; readLine gives
            // null when the command prints nothing.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("Rom", "Unable to read prop " + propName, ex);
            // A failure to start the process or read its output yields null, which isMiui treats
            // like an empty property via TextUtils.isEmpty.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

}
