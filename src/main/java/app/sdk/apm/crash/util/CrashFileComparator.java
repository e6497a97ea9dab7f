/*
 * Plain String order on whole names; this follows time only because XCrash pads every timestamp to
 * 20 digits.
 */
package app.sdk.apm.crash.util;

import java.io.File;
import java.util.Comparator;

/**
 * 崩溃文件按时间先后排序：tombstone 文件名以补零的时间戳开头，按文件名排序即按时间排序
 */
public class CrashFileComparator implements Comparator<File> {

    @Override
    public int compare(File first, File second) {
        return first.getName().compareTo(second.getName());
    }
}
