/*
 * Holds process-wide static state for the monitoring SDK: the app id that owns the session, a
 * lifecycle state and three permission states. preInit records the start time and installs Java,
 * native and ANR crash handlers. init then binds an app id, which must equal ReportDataManager's
 * report app id, applies the permission flags and starts an STS token request. Token results are
 * checked with isStsCallbackValid so that answers for an owner no longer bound are dropped. exit
 * resets every state, and reportCustomException forwards a size-capped copy only when the state is
 * DONE and the permission is granted.
 */
package com.galravex.apm;

import android.text.TextUtils;
import android.util.Log;

import com.mitenia.EventListener;
import com.galravex.apm.bean.ApmOptions;
import com.galravex.apm.crash.xcrash.XCrash;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import app.apm.core.ReportSession;
import app.apm.core.crash.report.ReportCallback;
import app.apm.core.crash.report.ReportHelper;
import app.apm.core.httpstats.HttpStatsListenerFactory;
import app.apm.httpstats.ReportFilter;
import app.sdk.state.ApmLog;
import app.sdk.state.CrashStatus;
import app.sdk.state.PermissionState;
import app.sdk.state.PermissionStatus;
import app.sdk.state.SdkState;

/**
 * apm-sdk初始化管理
 */

public class ApmManager {

    /**
     * Bound owner; null when nothing is bound. init sets it, and init clears it again when no
     * permission is granted; exit also clears it.
     */
    private static String mBoundAppId;

    /**
     * Goes from UNKNOWN to INITIALIZING in init. It only becomes DONE through setInitStatus, and
     * reportCustomException requires DONE.
     */
    private static SdkState mInitStatus = SdkState.UNKNOWN;
    private static PermissionState mNetStatus = PermissionState.UNKNOWN;
    private static CrashStatus mCrashStatus = CrashStatus.UNKNOWN;
    private static PermissionStatus mCustomExceptionStatus = PermissionStatus.UNKNOWN;

    /**
     * Wall-clock milliseconds taken at the start of preInit, exposed through getStartSDKTime.
     */
    private static long mStartSDKTime;
    private static ApmOptions mApmOptions;

    /**
     * Reads none of the permission fields, so the crash handlers are installed whatever init later
     * decides.
     */
    public static void preInit() {
        mStartSDKTime = System.currentTimeMillis();

        // CPU工具初始化
        DeviceInfoConstant.initCPUUtil();

        //加载会话单例
        ReportSession.Holder.INSTANCE.getClass();

        //crash监控
        XCrash.InitParameters xCrashConfig = new XCrash.InitParameters();
        // One callback instance serves the Java, native and ANR handlers, so every crash kind
        // reaches the same reporter.
        ReportCallback reportCallback = new ReportCallback();
        xCrashConfig.enableJavaCrashHandler = true;
        xCrashConfig.javaCallback = reportCallback;
        xCrashConfig.javaLogCountMax = 10;
        xCrashConfig.b = 10;
        xCrashConfig.a = false;
        xCrashConfig.hyf = false;

        xCrashConfig.enableNativeCrashHandler = true;
        xCrashConfig.nativeCallback = reportCallback;
        xCrashConfig.e = 10;
        xCrashConfig.h = 10;
        xCrashConfig.g = false;
        xCrashConfig.f = false;

        xCrashConfig.enableAnrHandler = true;
        xCrashConfig.anrFastCallback = new ReportHelper();
        xCrashConfig.anrCallback = reportCallback;
        xCrashConfig.l = 10;
        xCrashConfig.n = false;
        xCrashConfig.m = false;
        xCrashConfig.logFileMaintainDelayMs = 1000;

        // getExternalFilesDir returns null when shared storage is unavailable; in that case logs
        // go to the internal files directory instead.
        File logDir = SDKContextHolder.getApplicationContext().getExternalFilesDir("crash");
        if (logDir == null) {
            logDir = SDKContextHolder.getApplicationContext().getFilesDir();
        }
        xCrashConfig.logDir = logDir.getAbsolutePath();

        xCrashConfig.appVersion = GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext());

        XCrash.init(SDKContextHolder.getApplicationContext(), xCrashConfig);
    }

    @SuppressWarnings("unused")
    public static void clear() {
        mApmOptions = null;
    }

    public static ApmOptions getApmOptions() {
        return mApmOptions;
    }

    public static void setApmOptions(ApmOptions apmOptions) {
        mApmOptions = apmOptions;
    }

    @SuppressWarnings("unused")
    public synchronized static String getBoundAppId() {
        return mBoundAppId;
    }

    public static long getStartSDKTime() {
        return mStartSDKTime;
    }

    public static EventListener.Factory getURLHttpListener() {
        return new HttpStatsListenerFactory();
    }

    /**
     * Example: with "A" bound and DONE, init("A", …) only updates permissions. With "A" bound and
     * the owner now "B", init("B", …) switches owner. With nothing bound, the fresh path below
     * runs.
     */
    public synchronized static void init(String appId,
                                         int netPermission, int rdDiv,
                                         int crashPermission, int customExceptionPermission) {
        ApmLog.info(appId + ",n:" + netPermission + ",r:" + rdDiv + ",c:" + crashPermission + ",ce:" + customExceptionPermission);

        String owner = ReportDataManager.getReportAppId();
        // Empty ids and ids other than the current report owner return without touching any state.
        if (TextUtils.isEmpty(appId) || !appId.equals(owner)) {
            ApmLog.debug("非归属跳过," + appId + ", owner:" + owner);
            return;
        }

        //判断是否同归属变更
        boolean addToSameOwner = appId.equals(mBoundAppId);
        // True only when a different id is already bound. A first call with nothing bound is
        // neither same-owner nor a change.
        boolean isChangeOwner = !TextUtils.isEmpty(mBoundAppId) && !addToSameOwner;

        // A same-owner call while UNKNOWN is not handled here and takes the fresh-init path below.
        if (addToSameOwner && (mInitStatus == SdkState.DONE || mInitStatus == SdkState.INITIALIZING)) {
            //如果是同归属并且状态正常，只需要修改权限即可
            ApmLog.debug("同归属覆盖权限, status:" + mInitStatus);
            applyPermissions(netPermission, rdDiv, crashPermission, customExceptionPermission);
            return;
        }

        //归属切换，重置所有权限状态
        if (isChangeOwner) {
            ApmLog.debug("归属切换, from:" + mBoundAppId + ", to:" + appId + ", status:" + mInitStatus);
            mBoundAppId = appId;

            // In any other state, a switch falls through to the fresh-init path below, which
            // applies the permissions once.
            if (mInitStatus == SdkState.INITIALIZING || mInitStatus == SdkState.DONE) {
                applyPermissions(netPermission, rdDiv, crashPermission, customExceptionPermission);
                // DONE drops back to INITIALIZING so that reporting waits for the new token. If
                // the state is already INITIALIZING, only the token request is restarted.
                if (hasAnyPermission(netPermission, crashPermission, customExceptionPermission)) {
                    if (mInitStatus == SdkState.DONE) {
                        //设置为初始化中，重置状态
                        mInitStatus = SdkState.INITIALIZING;
                    }
                    ReportDataManager.get().startStsTokenRequest();
                } else {
                    //没有任何权限,重置归属
                    mInitStatus = SdkState.UNKNOWN;
                    mBoundAppId = null;
                }
                return;
            }
        }

        // Permissions are applied before mBoundAppId is set, so the cache cleanup and sampling run
        // whether or not binding succeeds.
        applyPermissions(netPermission, rdDiv, crashPermission, customExceptionPermission);
        mBoundAppId = appId;

        //当前没有任何权限，不进入初始化，等待下一次init
        if (!hasAnyPermission(netPermission, crashPermission, customExceptionPermission)) {
            mInitStatus = SdkState.UNKNOWN;
            //reset归属，下一次init重新进入初始化
            mBoundAppId = null;
        } else {
            mInitStatus = SdkState.INITIALIZING;
            // The battery helper is registered only on this path; exit unregisters it.
            DeviceInfoConstant.initBatteryUtil(SDKContextHolder.getApplicationContext());
            ReportDataManager.get().startStsTokenRequest();
        }
    }

    /**
     * 应用权限
     */
    private static void applyPermissions(int netPermission, int rdDiv,
                                         int crashPermission, int customExceptionPermission) {
        // Any value other than 1 counts as denied, for example 0 or 2.
        if (netPermission == 1) {
            mNetStatus = PermissionState.HAS_PERMISSION;
            //随机采样
            ReportFilter filter = ReportFilter.ReportFilterHolder.INSTANCE;
            try {
                SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
                // rd is uniform in 1..100, so rdDiv acts as a percentage. rdDiv 30 enables the
                // filter when rd is 1..30, about 30% of calls. A value of 0 or less never enables
                // it, and 100 or more always does. This code only ever sets enabled to true; only
                // exit sets it back to false.
                int rd = sr.nextInt(100) + 1;
                ApmLog.info("rd:" + rd);
                if (rd <= rdDiv) {
                    filter.enabled = true;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } else {
            // The database is cleared only on a transition into NO_PERMISSION, from UNKNOWN or
            // HAS_PERMISSION, so repeated denials do not delete it again.
            boolean needCleanCache = mNetStatus != PermissionState.NO_PERMISSION;
            mNetStatus = PermissionState.NO_PERMISSION;
            if (needCleanCache) {
                //清除网络缓存数据
                ReportDataManager.get().deleteDBData();
            }
            Log.w("SDKConfigure", "网络分析没有权限");
        }
        if (crashPermission == 1) {
            mCrashStatus = CrashStatus.HAS_PERMISSION;
        } else {
            mCrashStatus = CrashStatus.NO_PERMISSION;
            Log.w("SDKConfigure", "崩溃分析没有权限");
        }
        if (customExceptionPermission == 1) {
            mCustomExceptionStatus = PermissionStatus.HAS_PERMISSION;
        } else {
            mCustomExceptionStatus = PermissionStatus.NO_PERMISSION;
            Log.w("SDKConfigure", "自定义异常没有权限");
        }
    }

    /**
     * 是否存在任意权限
     */
    private static boolean hasAnyPermission(int netPermission, int crashPermission, int customExceptionPermission) {
        // rdDiv is ignored, so net permission with rdDiv 0 still counts as a permission.
        return netPermission == 1 || crashPermission == 1 || customExceptionPermission == 1;
    }

    public static SdkState initStatus() {
        return mInitStatus;
    }

    public static void setInitStatus(SdkState status) {
        ApmManager.mInitStatus = status;
    }

    public static PermissionState netStatus() {
        return mNetStatus;
    }

    public static CrashStatus crashStatus() {
        return mCrashStatus;
    }

    public static PermissionStatus customExceptionStatus() {
        return mCustomExceptionStatus;
    }

    /**
     * 初始化中时重置init状态
     */
    public synchronized static void resetInitStatusIfInitializing() {
        // Only INITIALIZING is rolled back; DONE and UNKNOWN are left as they are.
        if (mInitStatus == SdkState.INITIALIZING) {
            mInitStatus = SdkState.UNKNOWN;
        }
    }

    /**
     * 判断是否有效回调
     */
    public synchronized static boolean isStsCallbackValid(String owner) {
        if (TextUtils.isEmpty(owner)) {
            return false;
        }
        // Both checks are needed. If a token was requested for "A" and init has since bound "B",
        // the "A" callback returns false.
        return owner.equals(mBoundAppId) && owner.equals(ReportDataManager.getReportAppId());
    }

    public static void setLogEnable(boolean enableLog) {
        ApmLog.enabled = enableLog;
    }

    /**
     * 退出删除所有状态
     */
    public static void exit() {
        // After these resets, the next init with any permission takes the fresh path, because
        // nothing is bound.
        DeviceInfoConstant.unRegisterBatteryUtil();
        ReportDataManager.get().release();
        //清除filter
        ReportFilter filter = ReportFilter.ReportFilterHolder.INSTANCE;
        filter.enabled = false;
        mInitStatus = SdkState.UNKNOWN;
        mNetStatus = PermissionState.UNKNOWN;
        mCrashStatus = CrashStatus.UNKNOWN;
        mCustomExceptionStatus = PermissionStatus.UNKNOWN;
        mBoundAppId = null;
        clear();
    }

    /**
     * The gates run in this order: lifecycle state, then permission, then content. Each failure
     * only logs at debug level.
     */
    public static void reportCustomException(Map<String, Object> eventContent) {
        if (mInitStatus != SdkState.DONE) {
            ApmLog.debug("reportCustomException,模块未完成初始化," + mBoundAppId);
            return;
        }

        if (mCustomExceptionStatus != PermissionStatus.HAS_PERMISSION) {
            ApmLog.debug("reportCustomException,没有自定义异常权限," + mBoundAppId);
            return;
        }

        if (eventContent == null || eventContent.isEmpty()) {
            ApmLog.debug("reportCustomException,eventContent为空," + mBoundAppId);
            return;
        }

        ReportDataManager.get().reportSingleData("custom_exception", sanitizeCustomExceptionContent(eventContent), null);
    }

    /**
     * Copies entries in iteration order and stops once 50 entries are kept. Null keys are skipped
     * and not counted. Keys and String values are cut to 1024 characters, and other values pass
     * unchanged. Example: among 60 entries with 2 null keys in the first 52, the first 50
     * non-null-key entries are kept. Keys that collide after truncation overwrite one another but
     * are each counted.
     */
    private static Map<String, Object> sanitizeCustomExceptionContent(Map<String, Object> eventContent) {
        Map<String, Object> sanitizedContent = new LinkedHashMap<>();
        int fieldCount = 0;
        for (Map.Entry<String, Object> entry : eventContent.entrySet()) {
            if (fieldCount >= 50) {
                break;
            }

            String key = entry.getKey();
            if (key == null) {
                continue;
            }

            if (key.length() > 1024) {
                key = key.substring(0, 1024);
            }

            Object value = entry.getValue();
            if (value instanceof String) {
                String stringValue = (String) value;
                if (stringValue.length() > 1024) {
                    value = stringValue.substring(0, 1024);
                }
            }

            sanitizedContent.put(key, value);
            fieldCount++;
        }
        return sanitizedContent;
    }

    /**
     * The private constructor leaves the class usable only through its static members.
     */
    private ApmManager() {
    }
}
