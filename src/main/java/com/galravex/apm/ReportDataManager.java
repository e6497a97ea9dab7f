/*
 * Collects APM events and uploads them to a log service, choosing Aliyun or Tencent request types
 * from mReportPlatform. reportSingleData builds one event map with shared device, app and user
 * fields; before SDK init finishes, http_request events are serialized into the TrackLogSql table
 * instead. reportDatabaseData later drains that table in rounds of up to 100 rows, deleting
 * filtered rows and handing the rest to a multi-record request, with an AtomicBoolean guard so
 * only one drain chain runs at a time. reportFilter and the status-code filter decide which
 * http_request records are sent, while custom_exception records bypass both.
 */
package com.galravex.apm;

import android.text.TextUtils;

import com.mitenia.json.JsonConverter;
import com.galravex.apm.bean.ApmOptions;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.bean.InitParameter;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.track.TrackLogEntity;
import com.galravex.lib.db.track.TrackLogSql;
import com.galravex.lib.network.net.AbsBaseRequest;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.util.GMAppUtil;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.state.ApmLog;
import app.sdk.state.PermissionState;
import app.sdk.state.SdkState;
import app.sdk.apm.crash.util.RomUtils;
import app.apm.httpstats.ReportFilter;
import app.apm.upload.AliyunMultiReportCallBack;
import app.apm.upload.AliyunReportCallBack;
import app.apm.upload.LogRequest;
import app.apm.upload.StructuredLogRequest;
import app.apm.upload.StsTokenFetcher;
import app.apm.upload.StsTokenRequest;
import app.apm.upload.TencentMultiReportCallBack;
import app.apm.upload.TencentReportCallBack;

/**
 * Process-wide singleton: the platform, the token-refresh flag, the blacklist and the flush guard
 * all live on the one instance returned by get().
 */
public class ReportDataManager {

    /**
     * Holder idiom: the instance is created when this nested class is first initialized, which
     * happens on the first get() call, and JVM class initialization runs that creation once.
     */
    public static final class InstanceHolder {
        public static final ReportDataManager instance = new ReportDataManager();
    }

    public static ReportDataManager get() {
        return InstanceHolder.instance;
    }

    /**
     * Compared by exact string in both send paths; any value other than "aliyun" or "tencent"
     * makes single reports send nothing and makes a flush round end at once without deleting its
     * batch.
     */
    public String mReportPlatform = "aliyun";//上报平台 aliyun （阿里云） tencent （腾讯云）

    /**
     * One-shot flag: reportFilter clears it the first time it filters the STS token URL, so only
     * one token request is skipped each time it is set to true.
     */
    public boolean mIsRefreshToken = false;

    /**
     * Holds substrings, not full URLs: reportFilter drops any URL that contains one of them.
     */
    private final List<String> mBlackListUrls = new ArrayList<String>();
    /**
     * Shared by every upload callback built here and by startStsTokenRequest.
     */
    private final StsTokenFetcher mStsTokenFetcher;

    /**
     * 并发守卫：防止同时触发多个补报 flushNextBatch 链，
     * 导致同一批记录重复上报。
     */
    private final AtomicBoolean mFlushing = new AtomicBoolean(false);

    /** 每轮从 DB 读取并上报的最大条数，超出部分在下一轮继续。 */
    private static final int FLUSH_BATCH_SIZE = 100;

    private ReportDataManager() {
        mStsTokenFetcher = new StsTokenFetcher();
        mBlackListUrls.add("aliyuncs.com");
        mBlackListUrls.add("tencentcs.com");
        mBlackListUrls.add("myqcloud.com");
        mBlackListUrls.add("/api/v1/app/stsToken");
        mBlackListUrls.add("/api/v1/app/upolicy");
    }

    public void release() {
    }

    /**
     * 向事件基础参数 map 追加公共字段：设备、SDK版本、用户、前后台状态、渠道等。
     */
    private void addBasicParams(Map<String, Object> params) {
        if (params == null) {
            params = new LinkedHashMap<String, Object>();
        }
        params.put("device", DeviceInfoConstant.getDeviceInfoV2(SDKContextHolder.getApplicationContext()));
        params.put("sdk_ver", "1.4.6.1");
        params.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
        String appId = getReportAppId();
        if (!TextUtils.isEmpty(appId)) {
            params.put("appid", appId);
            // The channel is added only when the init parameters for that app id exist and carry a
            // non-empty channel.
            InitParameter initParameter = GMSDKUtil.getInitParameter(appId);
            if (initParameter != null && !TextUtils.isEmpty(initParameter.getChannel())) {
                params.put("channel", initParameter.getChannel());
            }
        }
        params.put("app_package", HttpConstant.SDK_PACK_NAME);
        ApmOptions apmOptions = ApmManager.getApmOptions();
        // A missing options object gives an empty string, while a present one with an empty id
        // gives the literal "null" from toNullString.
        params.put("user_id", apmOptions != null ? toNullString(apmOptions.userId) : "");
        params.put("server_id", apmOptions != null ? toNullString(apmOptions.serverId) : "");
        params.put("is_front", GMAppUtil.isForeground ? 1 : 0);
        // Whole seconds since SDK start, truncated by integer division: 90500 ms elapsed gives 90.
        params.put("use_time", (System.currentTimeMillis() - ApmManager.getStartSDKTime()) / 1000);
    }

    private String toNullString(String value) {
        return TextUtils.isEmpty(value) ? "null" : value;
    }

    /**
     * Removes every stored http_request row and keeps other event types. Rows whose type cannot be
     * read from parseEvent count as http_request and are removed too. The query result is copied
     * before iteration.
     */
    public void deleteDBData() {
        List<TrackLogEntity> entityList = TrackLogSql.INSTANCE.query();
        if (entityList != null && !entityList.isEmpty()) {
            List<TrackLogEntity> cloneList = new ArrayList<>(entityList);
            List<Integer> deleteIds = new ArrayList<>();

            for (TrackLogEntity entity : cloneList) {
                if (entity == null) {
                    continue;
                }
                Object[] parsed = RomUtils.parseEvent(entity.getParamJson());
                String eventType = null;
                // The type is read from element 3 only when that element exists and is a String; a
                // null, short or non-String result falls through to the default below.
                if (parsed != null && parsed.length > 3 && parsed[3] instanceof String) {
                    eventType = (String) parsed[3];
                }
                if (TextUtils.isEmpty(eventType)) {
                    eventType = "http_request";
                }
                // 只删除 http_request 类型的记录
                if ("http_request".equals(eventType)) {
                    deleteIds.add(entity.getId());
                }
            }

            if (!deleteIds.isEmpty()) {
                ApmLog.debug("deleteDBData," + deleteIds);
                TrackLogSql.INSTANCE.deleteByIds(deleteIds);
            }
        }
    }

    /**
     * app本地化分析事件上报服务器 上报 db 中的本地化分析数据
     */
    public void reportDatabaseData() {
        // compareAndSet lets exactly one caller move the guard from false to true. A second call
        // while a chain is running returns here, and only flushNextBatch ending the chain clears
        // the guard.
        if (!mFlushing.compareAndSet(false, true)) {
            ApmLog.debug("reportDatabaseData,flushing already in progress");
            return;
        }
        flushNextBatch();
    }

    /**
     * 分批补报 db 中的历史记录。
     *
     * <p>每轮从 db 取最多 {@link #FLUSH_BATCH_SIZE} 条，被过滤的记录直接删除，其余记录批量上报；
     * 上报回调继续时删除本批已上报的记录并递归触发下一轮，否则结束并重置 {@link #mFlushing}。
     * db 为空时同样结束并重置 {@link #mFlushing}。
     */
    private void flushNextBatch() {
        // Rows removed in earlier rounds are no longer in the table, so each round reads rows not
        // yet handled; a null or empty result ends the chain and releases the guard.
        List<TrackLogEntity> entityList = TrackLogSql.INSTANCE.queryLimit(FLUSH_BATCH_SIZE);
        if (entityList == null || entityList.isEmpty()) {
            mFlushing.set(false);
            return;
        }
        ApmLog.debug("flushNextBatch," + entityList.size());

        List<TrackLogEntity> cloneList = new ArrayList<>(entityList);
        List<String> batchParams = new ArrayList<>();
        final List<Integer> allIds = new ArrayList<>();
        List<Integer> deleteIds = new ArrayList<>();

        for (TrackLogEntity entity : cloneList) {
            int recId = entity.getId();
            String paramJson = entity.getParamJson();
            Object[] parsed = RomUtils.parseEvent(paramJson);

            // These defaults apply when parseEvent returns null: type http_request, no URL, status
            // 0. When the result is non-null, elements 0 to 2 are cast to Integer and String
            // directly.
            String eventType = "http_request";
            String url = null;
            String appId = null;
            int statusCode = 0;
            if (parsed != null) {
                statusCode = (Integer) parsed[0];
                url = (String) parsed[1];
                appId = (String) parsed[2];
                if (parsed.length > 3 && parsed[3] != null) {
                    eventType = (String) parsed[3];
                }
            }

            boolean customException = "custom_exception".equals(eventType);
            // && binds tighter than ||, so a custom_exception is always kept, while any other
            // record is kept only when reportFilter does not block its URL and shouldDrop returns
            // true for its status code. Example: a record with an aliyuncs.com URL is deleted
            // whatever its status.
            boolean shouldReport = customException
                    || !reportFilter(url) && ReportFilter.ReportFilterHolder.INSTANCE.shouldDrop(statusCode);
            String urlTip = TextUtils.isEmpty(url) ? "" : "," + url;

            if (shouldReport) {
                if (TextUtils.isEmpty(appId)) {
                    // A record saved without an app id gets one here, together with the channel
                    // when known; only the copy sent is changed, and the stored row is not
                    // rewritten.
                    paramJson = putAppId2Json(paramJson);
                }
                batchParams.add(paramJson);
                allIds.add(recId);
                ApmLog.info("db\u4e0a\u62a5\uff1a" + eventType + "," + recId + urlTip);
                ApmLog.debug("db\u4e0a\u62a5\uff1a" + paramJson);
            } else {
                deleteIds.add(recId);
                ApmLog.info("db\u8fc7\u6ee4\uff1a" + eventType + "," + recId + urlTip);
                ApmLog.debug("db\u8fc7\u6ee4\uff1a" + paramJson);
            }
        }

        // Filtered rows are deleted at once so the next round does not read them again.
        if (!deleteIds.isEmpty()) {
            TrackLogSql.INSTANCE.deleteByIds(deleteIds);
        }

        if (batchParams.isEmpty()) {
            // 本批过滤后为空，直接触发下一批
            ApmLog.debug("\u672c\u6279\u5168\u90e8\u88ab\u8fc7\u6ee4\uff0c\u7ee7\u7eed\u4e0b\u4e00\u6279");
            // Synchronous recursion: this round's rows were all deleted above, so the next query
            // moves on, and the chain ends when the table is empty.
            flushNextBatch();
            return;
        }

        // allIds is final so the anonymous listener can capture it. onSuccess ends the chain and
        // releases the guard, leaving the batch rows in the table; onFailure deletes the batch
        // rows and starts the next round.
        StsTokenFetcher.StsTokenListener callBack = new StsTokenFetcher.StsTokenListener() {
            @Override
            public void onSuccess() {
                mFlushing.set(false);
            }

            @Override
            public void onFailure() {
                TrackLogSql.INSTANCE.deleteByIds(allIds);
                flushNextBatch();
            }
        };
        ApmLog.info("reportMultiData:" + batchParams.size());
        ApmLog.debug("reportMultiData:" + batchParams.size() + "," + batchParams);
        String reportAppId = getReportAppId();
        if ("aliyun".equals(get().mReportPlatform)) {
            AbsBaseRequest request = new LogRequest(reportAppId);
            request.setCallBack(new AliyunMultiReportCallBack(mStsTokenFetcher, callBack));
            request.sendAliYunPostRequest(batchParams);
        } else if ("tencent".equals(get().mReportPlatform)) {
            AbsBaseRequest request = new StructuredLogRequest(reportAppId);
            request.setCallBack(new TencentMultiReportCallBack(mStsTokenFetcher, callBack));
            request.sendTxCloudPostRequest(batchParams);
        } else {
            // With no known platform, nothing is sent and the chain ends through onSuccess, so the
            // batch rows stay stored.
            callBack.onSuccess();
        }
    }

    /**
     * 对于拦截某些不上报的数据处理
     *
     * @param url 请求地址
     * @return true:拦截 false:不拦截
     */
    public boolean reportFilter(String url) {
        // The checks run in order and the first match blocks the URL: missing network permission,
        // then the blacklist, then the one-shot token refresh case.
        if (ApmManager.netStatus() == PermissionState.NO_PERMISSION) {
            ApmLog.debug("reportFilter,\u6ca1\u6709\u7f51\u7edc\u5206\u6790\u6743\u9650," + url);
            return true;
        }
        if (checkBlackList(url)) {
            ApmLog.debug("reportFilter,\u8be5\u5730\u5740\u4e0d\u4e0a\u62a5," + url);
            return true;
        }
        // Clearing the flag here means a later request to the same token URL passes unless the
        // flag is set again.
        if (StsTokenRequest.stsTokenUrl.equals(url) && mIsRefreshToken) {
            mIsRefreshToken = false;
            ApmLog.debug("reportFilter,\u5237\u65b0token\u4e0d\u4e0a\u62a5," + url);
            return true;
        }
        return false;
    }

    // 是否命中黑名单
    private boolean checkBlackList(String url) {
        if (!mBlackListUrls.isEmpty() && !TextUtils.isEmpty(url)) {
            for (String blackUrl : mBlackListUrls) {
                if (url.contains(blackUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * app本地化分析事件上报服务器
     *
     * @param eventType    事件类型
     * @param eventContent 事件内容
     */
    public void reportSingleData(
            final String eventType,
            final Map<String, Object> eventContent,
            final StsTokenFetcher.StsTokenListener callback) {
        // LinkedHashMap keeps event_type and event_content ahead of the basic fields in the
        // serialized output.
        final Map<String, Object> eventMap = new LinkedHashMap<String, Object>();
        eventMap.put("event_type", eventType);
        eventMap.put("event_content", eventContent);

        // 追加所有基础参数（设备、用户、使用时长等）
        addBasicParams(eventMap);

        // http_request 初始化完成前先存库，等待初始化完成后由 reportDatabaseData 补报。
        // custom_exception 不缓存。
        if ("http_request".equals(eventType)
                && ApmManager.initStatus() != SdkState.DONE) {
            // The whole map, basic fields included, is serialized and stored, and the method then
            // returns without calling the callback; reportDatabaseData picks the row up later. The
            // map is cleared only after serialization, so the stored JSON is complete.
            String paramJson = JsonConverter.objectToJson(eventMap);
            ApmLog.debug("\u672a\u5b8c\u6210\u521d\u59cb\u5316\u4fdd\u5b58\u5230db:" + paramJson);
            TrackLogSql.INSTANCE.insert(paramJson);
            eventMap.clear();
            return;
        }

        // 按状态码过滤 http_request，custom_exception 直接通过
        if ("http_request".equals(eventType)) {
            int statusCode = RomUtils.getStatusCode(eventContent);
            // An http_request whose status code makes shouldDrop return false is discarded here,
            // without storing it or calling the callback.
            if (!ReportFilter.ReportFilterHolder.INSTANCE.shouldDrop(statusCode)) {
                return;
            }
        }

        ApmLog.info("reportSingleData:" + eventType);

        // Wraps the caller's listener, which may be null; the upload callback objects decide which
        // of the two methods runs.
        StsTokenFetcher.StsTokenListener uploadCallback = new StsTokenFetcher.StsTokenListener() {
            @Override
            public void onFailure() {
                if (callback != null) callback.onFailure();
            }

            @Override
            public void onSuccess() {
                // In the onSuccess path, events chosen by shouldPersistOnFailure are written to
                // the table so a later flush sends them again.
                if (shouldPersistOnFailure(eventType, eventContent)) {
                    String paramJson = JsonConverter.objectToJson(eventMap);
                    ApmLog.debug("\u4e0a\u62a5\u5931\u8d25\u4fdd\u5b58\u5230db:" + paramJson);
                    TrackLogSql.INSTANCE.insert(paramJson);
                }
                if (callback != null) callback.onSuccess();
            }
        };
        ApmLog.debug("reportSingleData:" + eventMap);
        String reportAppId = getReportAppId();
        // Any other platform value sends nothing and never calls either listener.
        if ("aliyun".equals(get().mReportPlatform)) {
            AbsBaseRequest request = new LogRequest(reportAppId);
            request.setCallBack(new AliyunReportCallBack(mStsTokenFetcher, uploadCallback));
            request.sendAliYunPostRequest(eventMap, false, reportAppId);
        } else if ("tencent".equals(get().mReportPlatform)) {
            AbsBaseRequest request = new StructuredLogRequest(reportAppId);
            request.setCallBack(new TencentReportCallBack(mStsTokenFetcher, uploadCallback));
            request.sendTxCloudPostRequest(eventMap, false, reportAppId);
        }
    }

    /**
     * 判断上报失败时是否需要存库等待补报。
     *
     * <ul>
     *   <li>{@code custom_exception}：始终存库</li>
     *   <li>{@code http_request}（状态码小于 0 或不小于 400）：存库</li>
     *   <li>{@code http_request}（其他）：不存库</li>
     * </ul>
     */
    private boolean shouldPersistOnFailure(String eventType, Map<String, Object> eventContent) {
        // Examples: custom_exception always gives true; http_request gives true with status -1 or
        // 404 and false with 200; any other event type gives false.
        if ("custom_exception".equals(eventType)) {
            return true;
        }
        if ("http_request".equals(eventType)) {
            int statusCode = RomUtils.getStatusCode(eventContent);
            return statusCode < 0 || statusCode >= 400;
        }
        return false;
    }

    public static String getReportAppId() {
        // getDefaultInitParams is called only for its effect, and its return value is ignored.
        GMSDKUtil.getDefaultInitParams();
        String appId = SDKConstant.INSTANCE.getDEFAULT_APP_ID();
        // Falls back to the main app id only when the default one is empty, so the result may
        // still be empty.
        if (TextUtils.isEmpty(appId)) {//主游戏
            appId = SDKConstant.INSTANCE.getMAIN_APP_ID();
        }
        return appId;
    }

    /**
     * Adds appid, plus the channel when it is non-empty, to a JSON object string. On a
     * JSONException, such as input that is not a JSON object, the stack trace is printed and the
     * input is returned unchanged.
     */
    private String putAppId2Json(String json) {
        String appid = getReportAppId();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            jsonObject.put("appid", appid);
            InitParameter initParameter = GMSDKUtil.getInitParameter(appid);
            if (initParameter != null && !TextUtils.isEmpty(initParameter.getChannel())) {
                jsonObject.put("channel", initParameter.getChannel());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Asks the shared fetcher for a new STS token; the upload callbacks use the same fetcher.
     */
    public void startStsTokenRequest() {
        mStsTokenFetcher.requestStsToken();
    }

}
