/*
 * Buffers HTTP request records keyed by URL and uploads them. recordServiceIp and recordRequest
 * fill in a record, creating one if callStart did not, and the timing comes from startTimes.
 * flushReports walks every record and removes those that ReportDataManager filters out. It also
 * removes those with a success code while the SDK is ready and the filter is off. The rest are
 * sent as http_request data.
 */
package app.apm.httpstats;

import android.util.Base64;

import com.mitenia.json.JsonConverter;
import com.galravex.apm.ApmManager;
import com.galravex.apm.ReportDataManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.sdk.apm.crash.util.RomUtils;
import app.apm.upload.StsTokenFetcher;
import app.sdk.state.ApmLog;
import app.sdk.state.SdkState;

public class RequestStatsCache {

    /**
     * Keyed by URL, so there is one record per URL at a time; the values are mutable maps that are
     * filled in place.
     */
    public final Map<String, Map<String, Object>> requestRecords = new HashMap<>();
    public final Map<String, Long> startTimes = new HashMap<>();

    public RequestStatsCache(String from) {
    }

    public void recordServiceIp(String url, String ip) {
        Map<String, Object> map = requestRecords.get(url);
        if (map == null) {
            map = new HashMap<>();
            map.put("url", url);
            requestRecords.put(url, map);
        }
        map.put("service_ip", ip);
        Long time = startTimes.get(url);
        // Example: connectStart at 1000 ms and this call at 1250 ms give 250; with no start time
        // the value is 0.
        map.put("response_time", time == null ? 0 : System.currentTimeMillis() - time);
    }

    public void recordRequest(String url, String body, Map<String, List<String>> headers) {
        Map<String, Object> map = requestRecords.get(url);
        if (map == null) {
            map = new HashMap<>();
            map.put("url", url);
            requestRecords.put(url, map);
        }

        if (body != null) {
            // The cut counts UTF-16 chars, so multi-byte text can exceed 1024 bytes. Example: a
            // 3000-char ASCII body keeps 1024 bytes, which NO_WRAP encodes to 1368 base64
            // characters on one line.
            if (body.length() > 1024) {
                body = body.substring(0, 1024);
            }
            byte[] base64Bytes = Base64.encode(body.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            body = new String(base64Bytes);
        } else {
            body = "";
        }

        map.put("request_body", body);
        // Null or empty headers are stored as an empty string; otherwise they are stored as JSON
        // text from JsonConverter.
        map.put("request_header", headers == null || headers.isEmpty() ? "" : JsonConverter.objectToJson(headers));
    }

    public final void flushReports() {
        if (requestRecords.isEmpty()) {
            return;
        }
        // The loop uses an explicit iterator because it removes entries while iterating; removing
        // through the map itself would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, Map<String, Object>>> it = requestRecords.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Map<String, Object>> entry = it.next();
            String url = entry.getKey();
            Map<String, Object> map = entry.getValue();
            if (map == null || map.isEmpty()) {
                continue;
            }

            // The manager decides per URL whether to exclude a record; excluded records are
            // removed and cleared without upload.
            if (ReportDataManager.get().reportFilter(url)) {
                it.remove();
                map.clear();
                continue;
            }

            // A code of 0 or below, or 400 and above, skips the next branch and is reported.
            int code = RomUtils.getStatusCode(map);
            ReportFilter filter = ReportFilter.ReportFilterHolder.INSTANCE;
            // successful requests are dropped once the SDK is ready, unless the filter is enabled
            if (code > 0 && code < 400 && !filter.enabled && ApmManager.initStatus() == SdkState.DONE) {
                it.remove();
                map.clear();
                continue;
            }

            ApmLog.info("report:" + url);
            ReportDataManager.get().reportSingleData("http_request", map, new StsTokenFetcher.StsTokenListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                    map.clear();
                }
            });
        }
    }
}
