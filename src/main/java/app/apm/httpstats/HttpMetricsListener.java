/*
 * Collects per-request HTTP metrics from network call events and hands them to a RequestStatsCache
 * for reporting. Every hook finds its record by the request URL, so the events of one call meet in
 * one map. callStart creates the map, the connect hooks add timing and IP, requestHeadersEnd adds
 * body and headers, and the response hooks set status_code and response_size. callEnd or
 * callFailed then flush the cache. A status_code of -2 marks a failed request or response, and -1
 * marks a successful response whose body lacks the expected code, msg and data fields.
 */
package app.apm.httpstats;

import android.text.TextUtils;

import com.mitenia.Call;
import com.mitenia.EventListener;
import com.mitenia.Request;
import com.mitenia.RequestBody;
import com.mitenia.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http监听
 */
public class HttpMetricsListener extends EventListener {

    /**
     * One cache serves every call this listener sees, so two calls to the same URL write into the
     * same record.
     */
    public RequestStatsCache requestStats = new RequestStatsCache("urlHttp");

    @Override
    public void callStart(Call call) {
        super.callStart(call);

        Request request = call.getRequest();
        String url = request.httpUrl.url;
        String method = request.method;
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("method", method);
        // This replaces any earlier record for this URL; the cache methods only add fields, or
        // create a minimal record if none exists.
        requestStats.requestRecords.put(url, map);
    }

    @Override
    public void callFailed(Call call, Throwable ioe) {
        super.callFailed(call, ioe);

        requestStats.flushReports();
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);

        requestStats.flushReports();
    }

    @Override
    public void connectStart(Call call) {
        super.connectStart(call);

        Request request = call.getRequest();
        String url = request.httpUrl.url;
        // recordServiceIp reads this start time back to compute response_time.
        requestStats.startTimes.put(url, System.currentTimeMillis());
    }

    @Override
    public void connectEnd(Call call) {
        super.connectEnd(call);

        Request request = call.getRequest();
        String url = request.httpUrl.url;
        // The IP passed is empty; response_time becomes the time since connectStart for the same
        // URL, or 0 if connectStart did not run for it.
        requestStats.recordServiceIp(url, "");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);

        String url = request.httpUrl.url;
        RequestBody body = request.requestBody;
        String bodyStr = "";
        if (body != null) {
            bodyStr = body.bodyString();
        }
        requestStats.recordRequest(url, bodyStr, request.headers);
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        super.requestFailed(call, ioe);

        Request request = call.getRequest();
        String url = request.httpUrl.url;
        //记为-2，表示连接失败
        Map<String, Object> map = requestStats.requestRecords.get(url);
        if (map != null) {
            // This overwrites any code stored earlier for the URL.
            map.put("status_code", -2);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);

        Request request = call.getRequest();
        String url = request.httpUrl.url;
        int code = response.code();
        Map<String, Object> map = requestStats.requestRecords.get(url);
        if (map != null) {
            map.put("status_code", code);
        }
    }

    @Override
    public void responseBodyEnd(Call call,Response response) {
        super.responseBodyEnd(call,response);

        Request request = call.getRequest();
        String url = request.httpUrl.url;
        int code = response.code();
        String body = response.body().string();
        Map<String, Object> map = requestStats.requestRecords.get(url);
        if (map != null) {
            // response_size counts characters of the decoded string, not bytes; a null body gives
            // 0.
            map.put("response_size", body != null ? body.length() : 0);
            // Error codes and empty bodies keep their status_code; only other bodies are checked
            // for the server format.
            if (code >= 400 || TextUtils.isEmpty(body)) {
                return;
            }
            //判断是否满足服务端格式
            boolean noError = false;
            try {
                JSONObject json = new JSONObject(body);
                // Example: {"code":0,"msg":"ok","data":{}} passes. A JSON array or plain text
                // throws JSONException, which leaves noError false.
                noError = json.has("code") && json.has("msg") && json.has("data");
            } catch (JSONException e) {
                //do nothing
            }
            if (!noError) {
                // A code such as 200 is replaced with -1 when the body fails the format check.
                map.put("status_code", -1);
            }
        }
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        super.responseFailed(call, ioe);

        Request request = call.getRequest();
        String url = request.httpUrl.url;
        //记为-2，表示连接失败
        Map<String, Object> map = requestStats.requestRecords.get(url);
        if (map != null) {
            map.put("status_code", -2);
        }
    }
}
