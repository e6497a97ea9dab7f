/*
 * Reads a file line by line into an insertion-ordered map. Outside a section, a HEAD line adds its
 * key and quoted value, a signal line adds "signal", and a SECTION line opens a section; any other
 * line is skipped. Inside a section, every non-blank line is kept with a trailing newline until a
 * blank line stores the text.
 */
package app.sdk.apm.crash.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析 tombstone 崩溃文件：头部的 {@code Key: 'value'} 行，{@code signal ...} 行，
 * 以及以 {@code name:} 开头、空行结束的各段内容（如 "java stacktrace"、"backtrace"、"other threads"）
 */
public class CrashFileParser {

    private static final Pattern HEAD = Pattern.compile("^([\\w ]+): '(.*)'$");
    private static final Pattern SIGNAL = Pattern.compile("^signal (.*)$");
    private static final Pattern SECTION = Pattern.compile("^([\\w ]+):$");

    public static Map<String, String> parse(File file) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String section = null;
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (section != null) {
                    if (line.trim().isEmpty()) {
                        map.put(section, content.toString());
                        section = null;
                    } else {
                        content.append(line).append('\n');
                    }
                    continue;
                }
                Matcher matcher;
                // HEAD has two groups and SIGNAL one: "Crash type: 'java'" gives key Crash type
                // with value java, and "signal abc" gives signal = abc. A line such as "pid: 1,
                // tid: 2" matches none of the patterns. A repeated key replaces its value but
                // keeps its first position.
                if ((matcher = HEAD.matcher(line)).matches() || (matcher = SIGNAL.matcher(line)).matches()) {
                    map.put(matcher.groupCount() == 2 ? matcher.group(1) : "signal", matcher.group(matcher.groupCount()));
                } else if ((matcher = SECTION.matcher(line)).matches()) {
                    section = matcher.group(1);
                    // The previous section's text was already stored, so the buffer is reused.
                    content.setLength(0);
                }
            }
            // A file that ends inside a section still keeps that section's text, without needing a
            // final blank line.
            if (section != null) {
                map.put(section, content.toString());
            }
        }
        return map;
    }

    private CrashFileParser() {
    }
}
