/*
 * Accepts only regular files whose name starts with tombstone_ and ends with one of the given
 * extensions. An empty array accepts nothing.
 */
package app.sdk.apm.crash.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 只保留指定后缀的 tombstone 崩溃文件
 */
public class CrashFileFilter implements FileFilter {

    private final String[] extensions;

    public CrashFileFilter(String[] extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        // Directories fail here first, whatever their name.
        if (!file.isFile() || !name.startsWith("tombstone_")) {
            return false;
        }
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
