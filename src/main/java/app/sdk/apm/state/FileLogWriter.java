/*
 * Static helpers for crash log files: write appends text in UTF-8, and deleteFile removes a file.
 * Both log failures through ApmLog instead of throwing.
 */
package app.sdk.apm.state;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.sdk.state.ApmLog;

/**
 * 崩溃日志文件的追加写入与删除
 */
public class FileLogWriter {

    /**
     * Appends text to the file, creating it when missing.
     *
     * @return true-写入成功
     */
    public static boolean write(String path, String text) {
        // Append mode keeps earlier entries and a missing file is created. A missing directory
        // makes the open fail, and that IOException returns false.
        try (OutputStream out = new FileOutputStream(path, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            ApmLog.debug("FileLogWriter,write failed," + path + "," + e);
            return false;
        }
    }

    /**
     * @return true-文件已删除或本不存在
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Only a file that existed and could not be removed yields false.
        boolean deleted = file.delete();
        if (!deleted) {
            ApmLog.debug("FileLogWriter,delete failed," + file.getAbsolutePath());
        }
        return deleted;
    }

    private FileLogWriter() {
    }
}
