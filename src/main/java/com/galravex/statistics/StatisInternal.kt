/*
 * Collects game and app analytics events, builds each into a nested map, and either posts it to
 * the configured cloud log platform (ALI or TENCENT) right away or stores it in StatisticsSql for
 * a periodic batch upload. Login and register calls record a user id per appId; enterGame,
 * setCreateRole, the pay calls and setRoleTask need that id to be present. Every report is also
 * gated on real-name auth for its appId. Two PeriodicTimers post tick messages to a main-thread
 * Handler, which turns them into game_duration or app_duration events carrying the current role
 * data. Upload failures with code 401 refresh the STS token credentials, which are decrypted and
 * written into the appId's StatisticsParameter.
 */
package com.galravex.statistics

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.stats.events.StatsEventNames
import app.stats.request.AppraisalTokenRequest
import app.stats.request.StatisticsLogRequest
import app.stats.request.TopicLogRequest
import app.stats.timer.PeriodicTimer
import com.mitenia.json.JsonConverter
import com.mitenia.json.TypeReference
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.bean.StatisticsParameter
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.statistics.StatisticsBean
import com.galravex.lib.db.statistics.StatisticsSql
import com.galravex.lib.global.GlobalTimerManager
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.lib.util.EmulatorUtils
import com.galravex.lib.util.EncryptUtils
import com.galravex.lib.util.deviceutils.GMAppVersionUtils
import com.galravex.lib.util.log.GMLogUtils
import com.galravex.statistics.bean.ExpandInfoBean
import com.galravex.statistics.bean.PayStatisBean
import com.galravex.statistics.bean.RoleStatisBean
import com.galravex.statistics.bean.StsTokenBean
import java.util.concurrent.atomic.AtomicInteger

/**
 * All fields live in this singleton, so every caller in the process shares them; timer ticks
 * arrive through mHandler on the main looper.
 */
internal object StatisInternal {
    /**
     * Role set by enterGame and read by every game_duration tick. setPrePay, setPayFinish,
     * setRoleTask and setExpandInfo change it in place so later ticks carry the newer level or
     * attributes. exitGame clears it.
     */
    private var mStatisBean: RoleStatisBean? = null
    /**
     * Maps appId to user id, with a blank appId stored under MAIN_APP_ID. putUserId creates it on
     * first use. exitGame discards it only when no box id is set.
     */
    private var mUserIdMap: MutableMap<String, String>? = null

    /**
     * OAID异常Atomic自增
     */
    private val mOaidErrorAtomic = AtomicInteger()

    /**
     * 记录当前进入游戏的appid
     */
    var mCurEnterGameAppId: String = SDKConstant.MAIN_APP_ID

    /**
     * Game-session timer, created on mHandler with 0. mHandler reports arg1 0 as game_duration. It
     * is started by enterGame and paused, resumed or reset by the timer methods below.
     */
    private val mGameTimer by lazy {
        PeriodicTimer(mHandler, 0)
    }

    /**
     * Box timer, created on mHandler with 1. mHandler reports any arg1 other than 0 as
     * app_duration. It is started by setLogin or setRegister only when the access app is a 996 box
     * with duration reporting on.
     */
    private val mBoxTimer by lazy {
        PeriodicTimer(mHandler, 1)
    }

    /**
     * Chooses which timer the pause, resume and stop methods act on. True from a successful
     * enterGame until exitGame.
     */
    private var mIsEnterGame = false

    /**
     * Lets onResumeTimer restart the box timer. It is set only by setLogin or setRegister on a box
     * app, and nothing here clears it.
     */
    private var mIsLoginOrRegister = false

    /**
     * When true, onReception skips onResumeTimer, so a duration paused by the user stays paused
     * after returning from the background.
     */
    var mIsUserPauseDuration = false

    /**
     * Epoch milliseconds of the last event stored for batch upload; 0 after init. The batch task
     * compares it with its query time to decide whether it may stop.
     */
    internal var lastDataInsertTime = 0L

    /**
     * Returns null when no user id was ever recorded or none exists for the resolved appId; null
     * and blank appId both resolve to MAIN_APP_ID.
     */
    private fun getUserId(appId: String? = null): String? {
        return mUserIdMap?.let {
            val keyAppId = if (appId.isNullOrBlank()) SDKConstant.MAIN_APP_ID else appId
            it[keyAppId]
        }
    }

    /**
     * Held in seconds, like the now value in onReception. It stays 0 until onBackstage runs, so an
     * onReception with no earlier backgrounding always exceeds the 30 second gap.
     */
    private var mBackTime = 0L//进入后台的时间戳

    /**
     * Bound to the main looper, so event building for timer ticks runs on the UI thread whatever
     * thread the timer uses.
     */
    private val mHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                val what = msg.what
                // Only what 1 messages are handled; arg1 selects the timer and arg2 carries the
                // elapsed duration value that is reported as is.
                if (what == 1) {
                    val code = msg.arg1
                    val duration = msg.arg2
                    // Game duration: besides duration, each non-empty role field of mStatisBean is
                    // added under the server's key names, for example server_id goes in as servid.
                    if (code == 0) {
                        val map = mutableMapOf<String, Any?>().apply {
                            put("duration", duration)
                            // 合并mStatisBean的配置数据
                            mStatisBean?.let { bean ->
                                if (!bean.server_id.isNullOrEmpty()) {
                                    put("servid", bean.server_id)
                                }
                                if (!bean.server_name.isNullOrEmpty()) {
                                    put("server_name", bean.server_name)
                                }
                                if (!bean.main_servid.isNullOrEmpty()) {
                                    put("main_servid", bean.main_servid)
                                }
                                if (!bean.main_server_name.isNullOrEmpty()) {
                                    put("main_server_name", bean.main_server_name)
                                }

                                if (!bean.role_level.isNullOrEmpty()) {
                                    put("role_level", bean.role_level)
                                }
                                if (!bean.role_name.isNullOrEmpty()) {
                                    put("role_name", bean.role_name)
                                }
                                if (!bean.role_id.isNullOrEmpty()) {
                                    put("role_id", bean.role_id)
                                }
                                if (!bean.job_id.isNullOrEmpty()) {
                                    put("job_id", bean.job_id)
                                }
                                if (!bean.job_name.isNullOrEmpty()) {
                                    put("job_name", bean.job_name)
                                }
                                if (!bean.role_att.isNullOrEmpty()) {
                                    put("role_att", bean.role_att)
                                }

                                // 合并扩展信息
                                bean.expandInfo.takeIf { !it.isNullOrEmpty() }?.let { expandInfo ->
                                    val nonNullExpandInfo =
                                        expandInfo.filterKeys { it.isNotEmpty() }
                                            .filterValues { it != null }
                                    // expandInfo entries are added last, so an expand key equal to
                                    // a role key (for example role_level) replaces that value.
                                    // Entries with an empty key or a null value are dropped first.
                                    putAll(nonNullExpandInfo)
                                }
                            }
                        }
                        // Reported under mCurEnterGameAppId, which is the appId of the last
                        // successful enterGame.
                        sendEventData("game_duration", "track", mCurEnterGameAppId, map)
                    } else {
                        val map = mutableMapOf<String, Any?>().apply {
                            put("duration", duration)
                        }
                        // Any code other than 0 counts as the box timer and sends only the
                        // duration.
                        sendEventData("app_duration", "track", mCurEnterGameAppId, map)
                    }
                }
            }
        }

    /**
     * 是否实名认证成功
     */
    fun isAuthSuc(appId: String? = null): Boolean {
        // A null or blank appId checks MAIN_APP_ID. A missing init parameter counts as not
        // authenticated.
        val initParameter =
            GMSDKUtil.getInitParameter(if (appId.isNullOrBlank()) SDKConstant.MAIN_APP_ID else appId)
        return initParameter?.isAuthSuc == true
    }

    /**
     * If the store still has rows for this appId, the batch upload task starts with
     * lastDataInsertTime 0. After that, the OAID check runs.
     */
    fun init(appId: String) {
        //存在未上报的数据
        if (StatisticsSql.query(appId) != 0) {
            sendEventsData()
        }
        oaidError()
    }

    /**
     * oaid异常
     */
    fun oaidError() {
        // Needs main-app auth and the OAID callback to have already run. If OAID_ERROR is blank,
        // there is nothing to report.
        if (isAuthSuc() && SDKConfigure.mOAIDHasCallback) {
            val oaidError = SDKConstant.OAID_ERROR.isNotBlank()
            if (oaidError) {
                val isOAIDExists = !OAIDConstants.OAID.isNullOrBlank()
                // getAndIncrement returns 0 only on the first qualifying call, so oaid_error is
                // sent at most once per process even if this method runs again.
                if (!isOAIDExists && mOaidErrorAtomic.getAndIncrement() == 0) {
                    val map = mutableMapOf("key" to SDKConstant.OAID_ERROR)
                    sendEventData("oaid_error", "track", null, map)
                }
            }
        }
    }

    /**
     * Returns early, with only a log entry, when no user id was recorded for this appId. setLogin
     * or setRegister must come first. Without auth, no state is touched.
     */
    fun enterGame(bean: RoleStatisBean, appId: String? = null, eventMap: Map<String, Any?>? = null) {
        val userId = getUserId(appId)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "enterGame,userId为空")
            return
        }
        if (isAuthSuc(appId)) {
            mStatisBean = bean
            mIsEnterGame = true
            mCurEnterGameAppId = if (appId.isNullOrBlank()) SDKConstant.MAIN_APP_ID else appId
            // Starting the game timer and stopping the box timer switches duration reporting from
            // app_duration to game_duration for box apps.
            mGameTimer.startTicking()
            if (SDKConstant.accessAppInfo?.is996Box == true) {
                mBoxTimer.stopTimer()
            }
            val map = mutableMapOf<String, Any?>()
            eventMap?.let {
                map.putAll(eventMap)
            }
            // Caller keys are copied first, then each non-null bean field overwrites the same key.
            // For example, eventMap role_id "a" with bean.role_id "b" sends "b".
            bean.server_id?.let { map["servid"] = it }
            bean.server_name?.let { map["server_name"] = it }
            bean.main_servid?.let { map["main_servid"] = it }
            bean.main_server_name?.let { map["main_server_name"] = it }
            bean.role_id?.let { map["role_id"] = it }
            bean.role_name?.let { map["role_name"] = it }
            bean.role_level?.let { map["role_level"] = it }
            bean.job_id?.let { map["job_id"] = it }
            bean.job_name?.let { map["job_name"] = it }
            sendEventData("game_login", "track", appId, map)
        }
    }

    fun exitGame() {
        // Must run while mIsEnterGame is still true: onStopTimer uses it to stop and zero the game
        // timer rather than the box timer.
        onStopTimer()
        mIsEnterGame = false
        val boxId = SDKConstant.accessAppInfo?.boxId
        // With a box id present, user ids are kept, so the box can still report under the
        // logged-in user after the game exits.
        if (boxId.isNullOrEmpty()) {
            mUserIdMap?.clear()
            mUserIdMap = null
        }
        mStatisBean = null
        // The box id is cleared in every case, so later events carry no boxid.
        SDKConstant.accessAppInfo?.boxId = ""
    }

    /**
     * Box apps are skipped, so their timer keeps running and mBackTime is not updated.
     */
    fun onBackstage() {
        if (isAuthSuc()) {
            if (SDKConstant.accessAppInfo?.is996Box == true) {
                return
            }
            onPauseTimer()
            // The background time is stored in seconds for the 30 second check in onReception.
            mBackTime = System.currentTimeMillis() / 1000
        }
    }


    /**
     * For box apps this returns before the timers are resumed and before the device login check.
     */
    fun onReception() {
        if (SDKConstant.accessAppInfo?.is996Box == true) {
            return
        }
        if (!mIsUserPauseDuration) {
            onResumeTimer()
        }
        // The gap must be strictly over 30 seconds. Backgrounded at 1000 and back at 1031 gives
        // 31, so device_login is sent; back at 1030 it is not. setDeviceLogin still checks auth
        // itself.
        val now = System.currentTimeMillis() / 1000//当前的时间戳
        //超过30秒提交device_login
        if (now - mBackTime > 30) {
            if (SDKConstant.accessAppInfo?.is996Box == true) {
                return
            }
            setDeviceLogin()
        }
    }

    /**
     * Stops the timer without resetting its count. The box timer is touched only for box apps that
     * are not in a game.
     */
    fun onPauseTimer() {
        if (isAuthSuc()) {
            if (mIsEnterGame) {
                mGameTimer.stopTimer()
            } else {
                if (SDKConstant.accessAppInfo?.is996Box == true) {
                    mBoxTimer.stopTimer()
                }
            }
        }
    }

    /**
     * The game timer wins when in a game. Otherwise the box timer resumes only if setLogin or
     * setRegister started it.
     */
    fun onResumeTimer() {
        if (isAuthSuc()) {
            if (mIsEnterGame) {
                mGameTimer.startTicking()
            } else if (mIsLoginOrRegister) {
                mBoxTimer.startTicking()
            }
        }
    }

    /**
     * Like onPauseTimer, but it also zeroes tickCount, so the next start counts from scratch.
     */
    private fun onStopTimer() {
        if (isAuthSuc()) {
            if (mIsEnterGame) {
                mGameTimer.stopTimer()
                mGameTimer.tickCount = 0
            } else {
                if (SDKConstant.accessAppInfo?.is996Box == true) {
                    mBoxTimer.stopTimer()
                    mBoxTimer.tickCount = 0
                }
            }
        }
    }


    /**
     * 自定义事件
     *
     * @param eventName 事件名称
     * @param appId     上报点的appid
     * @param map       参数
     */
    fun setOnEvent(eventName: String, appId: String? = null, map: Map<String, Any?>? = null) {
        // Sent with no user id check and no auth check here. sendEventData then routes it by its
        // name.
        sendEventData(eventName, "track", appId, eventMap = map)
    }

    /**
     * 用户创建角色事件
     *
     * @param bean    角色数据
     * @param appId   上报点的appid
     * @param roleMap 参数
     */
    fun setCreateRole(bean: RoleStatisBean, appId: String? = null, roleMap: Map<String, Any?>? = null) {
        val userId = getUserId(appId)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setCreateRole,userId为空")
            return
        }
        // Merges the same way as enterGame: caller keys first, then bean fields overwrite them.
        // The third-party ad platform and channel are added only when set.
        if (isAuthSuc(appId)) {
            val mutable = mutableMapOf<String, Any?>()
            roleMap?.let {
                mutable.putAll(roleMap)
            }
            bean.server_id?.let { mutable["servid"] = it }
            bean.server_name?.let { mutable["server_name"] = it }
            bean.main_servid?.let { mutable["main_servid"] = it }
            bean.main_server_name?.let { mutable["main_server_name"] = it }

            bean.role_id?.let { mutable["role_id"] = it }
            bean.role_name?.let { mutable["role_name"] = it }
            bean.role_level?.let { mutable["role_level"] = it }
            bean.job_id?.let { mutable["job_id"] = it }
            bean.job_name?.let { mutable["job_name"] = it }
            //三方信息
            if (HttpConstant.SDK_TRIPARTITE.isNotEmpty()) {
                // Both attribution values come from HttpConstant. An empty value leaves its key
                // out.
                mutable["ad_platform"] = HttpConstant.SDK_TRIPARTITE
            }
            if (HttpConstant.SDK_AD_CHANNEL.isNotEmpty()) {
                mutable["ad_channel"] = HttpConstant.SDK_AD_CHANNEL
            }
            sendEventData("create_role", "track", appId, mutable)
        }
    }

    /**
     * 用户支付开始事件
     *
     * @param bean   支付数据
     * @param appId  上报点的appid
     * @param payMap 参数
     */
    fun setPrePay(bean: PayStatisBean, appId: String? = null, payMap: Map<String, Any?>? = null) {
        val userId = getUserId(appId)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setPrePay,userId为空")
            return
        }
        if (isAuthSuc(appId)) {
            // When IS_INIT_PAY is set, a call without pay parameters is dropped, so only calls
            // that supply payMap are reported.
            if (SDKConstant.IS_INIT_PAY && payMap.isNullOrEmpty()) {
                return
            }
            //更新等级
            if (bean.role_level.isNullOrBlank().not()) {
                // A non-blank level from the payment updates the stored role, so the next
                // game_duration tick carries it. Without enterGame there is no role to update.
                mStatisBean?.role_level = bean.role_level
            }
            val mutable = mutableMapOf<String, Any?>()
            payMap?.let {
                mutable.putAll(payMap)
            }
            bean.server_id?.let { mutable["servid"] = it }
            bean.server_name?.let { mutable["server_name"] = it }
            bean.main_servid?.let { mutable["main_servid"] = it }
            bean.main_server_name?.let { mutable["main_server_name"] = it }
            bean.role_id?.let { mutable["role_id"] = it }
            bean.role_name?.let { mutable["role_name"] = it }
            bean.role_level?.let { mutable["role_level"] = it }
            bean.order_id?.let { mutable["order_id"] = it }
            // amount is sent as an Int via toInt(); the rest of the pay fields are copied as
            // given.
            bean.amount?.let { mutable["amount"] = it.toInt() }
            bean.channel?.let { mutable["channel"] = it }
            bean.prodid?.let { mutable["prodid"] = it }
            bean.job_id?.let { mutable["job_id"] = it }
            bean.job_name?.let { mutable["job_name"] = it }
            bean.prod_name?.let { mutable["prod_name"] = it }
            sendEventData("prepay", "track", appId, mutable)
        }
    }

    /**
     * 用户支付完成事件
     *
     * @param bean   支付数据
     * @param appId  上报点的appid
     * @param payMap 参数
     */
    fun setPayFinish(bean: PayStatisBean, appId: String? = null, payMap: Map<String, Any?>? = null) {
        val userId = getUserId(appId)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setPayFinish,userId为空")
            return
        }
        if (isAuthSuc(appId)) {
            // Same rules as setPrePay, but the event is named charge.
            if (SDKConstant.IS_INIT_PAY && payMap.isNullOrEmpty()) {
                return
            }
            //更新等级
            if (bean.role_level.isNullOrBlank().not()) {
                mStatisBean?.role_level = bean.role_level
            }
            val mutable = mutableMapOf<String, Any?>()
            payMap?.let {
                mutable.putAll(payMap)
            }
            bean.server_id?.let { mutable["servid"] = it }
            bean.server_name?.let { mutable["server_name"] = it }
            bean.main_servid?.let { mutable["main_servid"] = it }
            bean.main_server_name?.let { mutable["main_server_name"] = it }
            bean.role_id?.let { mutable["role_id"] = it }
            bean.role_name?.let { mutable["role_name"] = it }
            bean.role_level?.let { mutable["role_level"] = it }
            bean.order_id?.let { mutable["order_id"] = it }
            bean.amount?.let { mutable["amount"] = it.toInt() }
            bean.channel?.let { mutable["channel"] = it }
            bean.prodid?.let { mutable["prodid"] = it }
            bean.job_id?.let { mutable["job_id"] = it }
            bean.job_name?.let { mutable["job_name"] = it }
            bean.prod_name?.let { mutable["prod_name"] = it }
            sendEventData("charge", "track", appId, mutable)
        }
    }

    /**
     * 设备启动
     *
     * @param appId 上报点的appid
     */
    fun setDeviceStartAuth(appId: String) {
        // Device login waits until both the IP and the OAID callbacks have fired. A missing init
        // parameter, or one already marked as reported, ends the call.
        if (SDKConfigure.mIPHasCallback && SDKConfigure.mOAIDHasCallback) {
            val parameter = GMSDKUtil.getInitParameter(appId)
            if (parameter == null || parameter.isReportDeviceLogin) {
                return
            }
            if (GMSDKUtil.getStatisticParameter(appId) == null) {
                return
            }
            Log.i("SDKConfigure", "setDeviceStartAuth,$appId")
            // The flag is set before sending, so the device_login for this appId is attempted once
            // across this method and the two setDeviceStart variants below.
            GMSDKUtil.getInitParameter(appId)?.isReportDeviceLogin = true
            setDeviceLogin(appId)
        }
    }

    /**
     * 设备启动
     */
    fun setDeviceStartIP() {
        // Runs after the IP result arrives: it does nothing until the OAID callback has fired,
        // then reports device_login for each authenticated appId not yet marked.
        if (!SDKConfigure.mOAIDHasCallback || GMSDKUtil.initParameterMap.isNullOrEmpty()) {
            return
        }
        GMSDKUtil.initParameterMap!!.forEach { (_, initParameter) ->
            if (initParameter.isAuthSuc) {
                if (initParameter.isReportDeviceLogin) {
                    return@forEach
                }
                if (GMSDKUtil.getStatisticParameter(initParameter.appId) == null) {
                    return@forEach
                }
                Log.i("SDKConfigure", "setDeviceStartIP," + initParameter.appId)
                // The flag is marked before sending, as in setDeviceStartAuth, so a later OAID or
                // auth trigger skips this appId.
                initParameter.isReportDeviceLogin = true
                setDeviceLogin(initParameter.appId)
            }
        }
    }

    /**
     * 设备启动
     */
    fun setDeviceStartOAID() {
        // Mirror of setDeviceStartIP for the OAID result: it needs the IP callback to have fired
        // already. Whichever callback arrives second triggers the reports.
        if (!SDKConfigure.mIPHasCallback || GMSDKUtil.initParameterMap.isNullOrEmpty()) {
            return
        }
        GMSDKUtil.initParameterMap!!.forEach { (_, initParameter) ->
            if (initParameter.isAuthSuc) {
                if (initParameter.isReportDeviceLogin) {
                    return@forEach
                }
                if (GMSDKUtil.getStatisticParameter(initParameter.appId) == null) {
                    return@forEach
                }
                Log.i("SDKConfigure", "setDeviceStartOAID," + initParameter.appId)
                initParameter.isReportDeviceLogin = true
                setDeviceLogin(initParameter.appId)
            }
        }
    }

    /**
     * 设备登录
     *
     * @param appId 上报点的appid
     */
    fun setDeviceLogin(appId: String? = null) {
        if (isAuthSuc(appId)) {
            val map = mutableMapOf<String, Any?>()
            val isSimulator = EmulatorUtils.isEmulator()
            // The emulator check is sent as 1 or 0, not as a boolean.
            map["is_vm"] = if (isSimulator) 1 else 0
            map["ipv6"] = DeviceInfoConstant.IPV6
            if (HttpConstant.SDK_TRIPARTITE.isNotEmpty()) {
                map["ad_platform"] = HttpConstant.SDK_TRIPARTITE
            }
            if (HttpConstant.SDK_AD_CHANNEL.isNotEmpty()) {
                map["ad_channel"] = HttpConstant.SDK_AD_CHANNEL
            }
            // package_name and pre_ascribe are added only when the third-party platform equals
            // TIKTOK_TRIPARTITE and the model equals TIKTOK_MODEL_UNION.
            if (HttpConstant.TIKTOK_TRIPARTITE == HttpConstant.SDK_TRIPARTITE) {
                if (HttpConstant.TIKTOK_MODEL_UNION == HttpConstant.SDK_TRIPARTITE_MODEL) {
                    map["package_name"] = HttpConstant.SDK_PACK_NAME
                    map["pre_ascribe"] = HttpConstant.SDK_TRIPARTITE
                }
            }
            sendEventData("device_login", "track", appId, map)
        }
    }

    /**
     * 用户登录事件
     *
     * @param userId 用户Id
     * @param appId  上报点的appid
     */
    fun setLogin(userId: String, appId: String? = null, map: Map<String, Any?>? = null) {
        // The user id is stored before the auth check, so later role and pay events can find it
        // even if this login event is not sent.
        putUserId(appId, userId)
        if (isAuthSuc(appId)) {
            // When IS_INIT_LOGIN is set, a login without extra parameters is not reported, though
            // the user id above is still recorded.
            if (SDKConstant.IS_INIT_LOGIN && map.isNullOrEmpty()) {
                return
            }
            // For box apps with duration reporting, login starts app duration ticks and marks
            // mIsLoginOrRegister so onResumeTimer can restart them.
            if (SDKConstant.accessAppInfo?.is996Box == true && SDKConstant.accessAppInfo?.isReportDuration == true) {
                mIsLoginOrRegister = true
                mBoxTimer.startTicking()
            }
            sendEventData("user_login", "track", appId, map)
        }
    }

    /**
     * 用户注册事件
     *
     * @param userId 用户Id
     * @param appId  上报点的appid
     */
    fun setRegister(userId: String, appId: String? = null, map: Map<String, Any?>? = null) {
        // Same flow as setLogin, reported as user_register.
        putUserId(appId, userId)
        if (isAuthSuc(appId)) {
            if (SDKConstant.IS_INIT_LOGIN && map.isNullOrEmpty()) {
                return
            }
            if (SDKConstant.accessAppInfo?.is996Box == true && SDKConstant.accessAppInfo?.isReportDuration == true) {
                mIsLoginOrRegister = true
                mBoxTimer.startTicking()
            }
            sendEventData("user_register", "track", appId, map)
        }
    }

    fun setExpandInfo(bean: ExpandInfoBean) {
        // Works only after enterGame has set a role. Each field is replaced only by a non-empty
        // value.
        if (isAuthSuc() && mStatisBean != null) {
            if (bean.roleLevel.isNullOrEmpty().not()) {
                mStatisBean?.role_level = bean.roleLevel
            }
            if (bean.roleAtt.isNullOrEmpty().not()) {
                mStatisBean?.role_att = bean.roleAtt
            }
            if (bean.expandInfo.isNullOrEmpty().not()) {
                // The whole expand map is replaced, not merged, and it is added to every later
                // game_duration tick.
                mStatisBean?.expandInfo = bean.expandInfo
            }
        }
    }

    /**
     * 设置用户id
     *
     * @param appId  上报点的appid
     * @param userId 用户id
     */
    fun putUserId(appId: String?, userId: String) {
        val keyAppId = if (appId.isNullOrBlank()) SDKConstant.MAIN_APP_ID else appId
        if (mUserIdMap == null) {
            mUserIdMap = mutableMapOf()
        }
        mUserIdMap?.let {
            // A second call for the same appId overwrites the earlier user id.
            it[keyAppId] = userId
        }
    }

    /**
     * 接入方页面设置
     */
    fun setAccessPage(map: Map<String, Any?>, appId: String? = null) {
        // Sends the caller's map as the page view properties. There is no user id check.
        if (isAuthSuc(appId)) {
            sendEventData("pv", "track", appId, map)
        }
    }

    /**
     * 用户完成任务事件
     */
    fun setRoleTask(bean: RoleStatisBean, appId: String? = null, roleMap: Map<String, Any?>? = null) {
        val userId = getUserId(appId)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setRoleTask,userId为空")
            return
        }
        if (isAuthSuc(appId)) {
            //更新等级
            if (bean.role_level.isNullOrBlank().not()) {
                // The level is updated in place as in setPrePay. task_id and task_name are added
                // to the role fields.
                mStatisBean?.role_level = bean.role_level
            }
            val mutable = mutableMapOf<String, Any?>()
            roleMap?.let {
                mutable.putAll(roleMap)
            }
            bean.server_id?.let { mutable["servid"] = it }
            bean.server_name?.let { mutable["server_name"] = it }
            bean.main_servid?.let { mutable["main_servid"] = it }
            bean.main_server_name?.let { mutable["main_server_name"] = it }
            bean.role_id?.let { mutable["role_id"] = it }
            bean.role_name?.let { mutable["role_name"] = it }
            bean.role_level?.let { mutable["role_level"] = it }
            bean.task_id?.let { mutable["task_id"] = it }
            bean.task_name?.let { mutable["task_name"] = it }

            sendEventData("role_task", "track", appId, mutable)
        }
    }

    /**
     * Returns the shared device info map that sendSaveData also attaches to stored events.
     */
    fun printDeviceInfo(): Map<String, Any> {
        return DeviceInfoConstant.deviceInfo
    }

    /**
     * 刷新StsToken
     *
     * @param onRefreshed 凭证填入后回调（SDK初始化时据此开始统计）
     */
    internal fun refreshStsToken(appId: String?, onRefreshed: (() -> Unit)? = null) {
        // Requests new temporary upload credentials for appId. The response payload is
        // AES-decrypted and parsed as StsTokenBean.
        val request = AppraisalTokenRequest(appId)
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<String>>() {
            // A failed refresh is ignored: the old credentials stay and onRefreshed is not called.
            override fun onRequestDefeat(result: ResponseBean<*>?) {
            }

            override fun onRequestSuccess(data: ResponseBean<String>?) {
                if (data == null) {
                    return
                }
                if (data.data == null) {
                    return
                }
                // When the response or its data is null, or the JSON does not parse, nothing
                // changes and onRefreshed is not called.
                val json = EncryptUtils.decryptForAES(EncryptUtils.AES_KEY_STS_TOKEN, data.data)
                JsonConverter.jsonToObject<StsTokenBean>(json, object : TypeReference<StsTokenBean>() {})
                    ?.let {
                        val statisticParameter = GMSDKUtil.getStatisticParameter(appId)
                        val platform = if (it.platform.isNullOrBlank()) "aliyun" else it.platform
                        if (platform == "aliyun") {
                            statisticParameter?.aliYunSecurityToken = it.securityToken.toString()
                            statisticParameter?.aliYunAccessKeyId = it.accessKeyId.toString()
                            statisticParameter?.aliYunAccessKeySecret = it.accessKeySecret.toString()
                            statisticParameter?.aliYunProject = it.project.toString()
                            statisticParameter?.aliYunLogStore = it.logstore.toString()
                            statisticParameter?.aliYunEndpoint = it.endpoint.toString()
                            statisticParameter?.aliYunExpiration = it.expiration.toString()
                            //分析服务地址
                            statisticParameter?.statisticsUrl = "https://${statisticParameter?.aliYunProject}.${statisticParameter?.aliYunEndpoint}"
                        } else if (platform == "tencent") {
                            statisticParameter?.tencentToken = it.credentials?.token.toString()
                            statisticParameter?.tencentRegion = it.endpoint.toString()
                            statisticParameter?.tencentTopicId = it.logstore.toString()
                            statisticParameter?.tencentSecretId = it.credentials?.tmpSecretId.toString()
                            statisticParameter?.tencentSecretKey = it.credentials?.tmpSecretKey.toString()
                            //分析服务地址
                            statisticParameter?.statisticsUrl = "https://${statisticParameter?.tencentRegion}"
                        }
                        // Called after any parsed token, even one whose platform matches neither
                        // branch, and even when the appId has no StatisticsParameter to fill.
                        onRefreshed?.invoke()
                    }
            }
        })
        // The request body is an empty map; appId travels through the request constructor.
        request.sendPostJsonRequest(mutableMapOf())
    }

    /**
     * Builds the upload envelope: appid (only when non-blank), user.id when known, boxid when set,
     * event name, type and time, and the caller's map as properities.
     */
    private fun sendEventData(eventName: String, eventType: String, appId: String?, eventMap: Map<String, Any?>? = null) {
        val map = mutableMapOf<String, Any>()
        if (appId.isNullOrBlank().not()) {
            map["appid"] = appId ?: ""
        }
        val userId = getUserId(appId)
        //用户id
        if (!userId.isNullOrEmpty()) {
            map["user"] = mutableMapOf<String, Any>().apply {
                put("id", userId)
            }
        }

        //当前游戏盒子id
        val boxId = SDKConstant.accessAppInfo?.boxId
        if (!boxId.isNullOrEmpty()) {
            map["boxid"] = boxId
        }

        // time is whole epoch seconds, so events within the same second share a timestamp.
        map["event"] = mutableMapOf<String, Any?>().apply {
            //事件名称
            put("name", eventName)
            //事件类型
            put("type", eventType)
            //当前unix时间戳
            put("time", System.currentTimeMillis() / 1000)
        }

        //事件自定义属性列表
        eventMap?.let {
            // The caller's map is stored by reference, not copied.
            map["properities"] = it
        }
        // Names in StatsEventNames.eventNames are posted directly to the cloud. Any other event is
        // stored locally and sent by the batch task.
        if (StatsEventNames.eventNames.contains(eventName)) {
            // Only a null appId falls back to MAIN_APP_ID here; the event is dropped with a log
            // entry if that appId has no statistics parameter.
            val reportAppId = appId ?: SDKConstant.MAIN_APP_ID
            if (GMSDKUtil.getStatisticParameter(reportAppId) == null) {
                GMLogUtils.e("sendEventData skip, statisticsParameter is null, appId:$reportAppId, event:$eventName")
                return
            }
            val platform = GMSDKUtil.getReportPlatform(reportAppId)
            when (platform) {
                StatisticsParameter.Platform.ALI -> {
                    //阿里云
                    sendAliYunData(map, eventMap, appId)
                }
                StatisticsParameter.Platform.TENCENT -> {
                    //腾讯云
                    sendTxCloudData(map, eventMap, appId)
                }
                else -> {
                }
            }
        } else {
            // sendSaveData fills in and stores the envelope. Passing the current time keeps the
            // batch task from cancelling on a tick whose query started before this insert.
            sendSaveData(map, eventMap)
            sendEventsData(System.currentTimeMillis())
        }
    }

    /**
     * 发送数据给阿里统计中心
     */
    private fun sendAliYunData(
        eventMap: MutableMap<String, Any>,
        properities: Map<String, Any?>?,
        appId: String?,
    ) {
        // Direct upload to the ALI platform, sending eventMap itself as the payload.
        val statisticParameter = GMSDKUtil.getStatisticParameter(appId)
        if (statisticParameter == null) {
            GMLogUtils.e("sendAliYunData skip, statisticsParameter is null, appId:$appId")
            return
        }
        StatisticsLogRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
                override fun onRequestDefeat(result: ResponseBean<*>?) {
                    GMLogUtils.e("onRequestDefeat: code：${result?.code}，msg：${result?.msg}")
                    // A 401 starts a credential refresh but does not resend. The event is instead
                    // stored for the batch task.
                    if (result?.code == 401) {
                        refreshStsToken(appId)
                    }

                    // sendSaveData adds device fields, stores the row and clears the map, so the
                    // clear on the next line finds it already empty.
                    sendSaveData(eventMap, properities)
                    eventMap.clear()
                }

                override fun onRequestSuccess(data: ResponseBean<*>?) {
                    GMLogUtils.d("onRequestSuccess: ")
                    eventMap.clear()
                }
            })
            sendAliYunPostRequest(eventMap)
        }
    }

    /**
     * 向阿里云发送本地存储数据
     */
    internal fun sendAliYunEventData(dataList: List<StatisticsBean>, appId: String?) {
        GMLogUtils.d("GlobalTimerManager", "当前appId:${appId} 数据批量上报")
        // Only the stored JSON text of each row is uploaded, in the order of dataList.
        val infoList = mutableListOf<String?>().apply {
            dataList.forEach {
                add(it.info)
            }
        }
        StatisticsLogRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
                override fun onRequestDefeat(result: ResponseBean<*>?) {
                    GMLogUtils.e("sendAliYunEventsData-----onRequestDefeat: ")
                    if (result?.code == 401) {
                        refreshStsToken(appId)
                    }
                    // On failure the rows stay in the database but are removed from the in-flight
                    // list, so the next batch tick picks them up and sends them again.
                    GMSDKUtil.removeStatisticListItems(appId, dataList)
                }

                override fun onRequestSuccess(data: ResponseBean<*>?) {
                    GMLogUtils.e("sendAliYunEventsData----onRequestSuccess: ")
                    // Rows leave the in-flight list only after the database delete reports
                    // success. Otherwise they stay listed, and later ticks skip them.
                    StatisticsSql.deleteData(
                            dataList,
                            {
                                if (it) {
                                    GMSDKUtil.removeStatisticListItems(appId, dataList)
                                    GMLogUtils.d("GlobalTimerManager", "当前appId:${appId} 数据删除完成")
                                }
                            }
                    )
                }

            })
            sendAliYunPostRequest(infoList)
        }
    }

    /**
     * 上报数据给统计中心
     */
    private fun sendTxCloudData(
        eventMap: MutableMap<String, Any>,
        properities: Map<String, Any?>?,
        appId: String?,
    ) {
        // TENCENT counterpart of sendAliYunData, with the same 401 refresh and local fallback on
        // failure.
        val statisticParameter = GMSDKUtil.getStatisticParameter(appId)
        if (statisticParameter == null) {
            GMLogUtils.e("sendTxCloudData skip, statisticsParameter is null, appId:$appId")
            return
        }
        TopicLogRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
                override fun onRequestDefeat(result: ResponseBean<*>?) {
                    GMLogUtils.e("onRequestDefeat: code：${result?.code}，msg：${result?.msg}")
                    if (result?.code == 401) {
                        refreshStsToken(appId)
                    }

                    // On failure the event is stored for the batch task, the same as on the ALI
                    // path.
                    sendSaveData(eventMap, properities)
                    eventMap.clear()
                }

                override fun onRequestSuccess(data: ResponseBean<*>?) {
                    eventMap.clear()
                }

            })
            sendTxCloudPostRequest(eventMap)
        }
    }

    /**
     * 向腾讯云发送本地存储数据
     */
    internal fun sendTxCloudEventData(dataList: List<StatisticsBean>, appId: String?) {
        GMLogUtils.d("GlobalTimerManager", "当前appId:${appId} 数据批量上报")
        val infoList = mutableListOf<String?>().apply {
            dataList.forEach {
                add(it.info)
            }
        }
        // Same batch contract as sendAliYunEventData: failure frees the rows for a retry, success
        // deletes them and then frees them.
        TopicLogRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<*>>() {
                override fun onRequestDefeat(result: ResponseBean<*>?) {
                    GMLogUtils.e("sendTxCloudEventsData-----onRequestDefeat: ")
                    if (result?.code == 401) {
                        refreshStsToken(appId)
                    }
                    GMSDKUtil.removeStatisticListItems(appId, dataList)
                }

                override fun onRequestSuccess(data: ResponseBean<*>?) {
                    GMLogUtils.e("sendTxCloudEventsData----onRequestSuccess: ")
                    StatisticsSql.deleteData(
                            dataList,
                            {
                                if (it) {
                                    GMSDKUtil.removeStatisticListItems(appId, dataList)
                                    GMLogUtils.d("GlobalTimerManager", "当前appId:${appId} 数据删除完成")
                                }
                            }
                    )
                }

            })
            sendTxCloudPostRequest(infoList)
        }
    }

    /**
     * Adds device, network, SDK and app version fields. appid defaults to MAIN_APP_ID, and channel
     * is added when the init parameter has one. The row is then stored as JSON under that appid.
     */
    private fun sendSaveData(
        eventMap: MutableMap<String, Any>,
        properities: Map<String, Any?>?,
    ) {
        eventMap["device"] = DeviceInfoConstant.deviceInfo
        eventMap["net_type"] = DeviceInfoConstant.NETWORK_TYPE
        eventMap["sdk_ver"] = "1.4.6.1"
        eventMap["app_ver"] = GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext())
        var appid = eventMap["appid"] as? String

        // A missing or blank appid is written back as MAIN_APP_ID, so stored rows always carry one
        // and are queried under it.
        if (appid.isNullOrBlank()) {
            appid = SDKConstant.MAIN_APP_ID
            eventMap["appid"] = appid
        }
        val parameter = GMSDKUtil.getInitParameter(appid)
        if (parameter != null && parameter.channel.isNullOrBlank().not()) {
            eventMap["channel"] = parameter.channel
        }

        // Duration events are skipped by a text search on the whole map, so any event whose keys
        // or values contain game_duration or app_duration is not stored.
        val eventText = eventMap.toString()

        //满足条件的数据不需要存储本地
        if (!eventText.contains("game_duration") && !eventText.contains("app_duration")) {
            //本地数据存储
            StatisticsSql.insertData(JsonConverter.objectToJson(eventMap), appid)
            //保存二方数据中的额外数据
            properities?.let {
                // When both customize keys are present, a second copy is stored with appid
                // replaced by customize_app_id, still filed under the original appid.
                if (it.containsKey("customize_app_id") && it.containsKey("customize_app_key")) {
                    eventMap["appid"] = it["customize_app_id"]!!
                    StatisticsSql.insertData(JsonConverter.objectToJson(eventMap), appid)
                }
            }
        }

        // Clears the caller's map, so the envelope cannot be used again after this call.
        eventMap.clear()
    }

    /**
     * Records the insert time before the scheduled check, so an already running task still sees
     * the newest insert.
     */
    private fun sendEventsData(lastDataTime: Long = 0) {
        lastDataInsertTime = lastDataTime
        val interval = 3L
        // Only one data_time_report task exists at a time. It starts with no delay and then
        // repeats at interval 3 in GlobalTimerManager's units.
        if (!GlobalTimerManager.isTaskScheduled("data_time_report")) {
            GlobalTimerManager.addPeriodicTask("data_time_report", 0, interval) {
                if (GMSDKUtil.initParameterMap.isNullOrEmpty()) {
                    return@addPeriodicTask
                }
                // Each tick takes a snapshot of the appIds and counts down one per appId as it
                // finishes, whether it was skipped or queried.
                var appIds = GMSDKUtil.initParameterMap?.keys?.map { it }
                var queryListSize = appIds?.size ?: 0
                var hasPendingRows = false
                var queryTime = 0L
                appIds?.forEach { appId ->
                    if (!isAuthSuc(appId)) {
                        // Unauthenticated appIds count as finished. If every appId is
                        // unauthenticated, the task cancels on the first tick.
                        queryListSize--
                        if (queryListSize == 0 && !hasPendingRows) {
                            GlobalTimerManager.cancelTask("data_time_report")
                        }
                        return@forEach
                    }
                    GMLogUtils.d("GlobalTimerManager", "当前appId:${appId} 数据查询")
                    // queryTime ends up as the start time of the last appId queried in this tick.
                    queryTime = System.currentTimeMillis()
                    StatisticsSql.queryReportData(
                            null,
                            appId,
                            {
                                try {
                                    if (it.isEmpty()) {
                                        GMLogUtils.d("GlobalTimerManager", "当前appId:${appId} 无数据")
                                        return@queryReportData
                                    }
                                    // This flag is set as soon as any appId returns rows, and it
                                    // keeps the timer running for another tick.
                                    hasPendingRows = true
                                    // Rows already in flight for this appId are removed, so a
                                    // batch still awaiting its result is not sent twice.
                                    val unsentRows = it.subtract(GMSDKUtil.getStatisticList(appId) ?: listOf())
                                            .toMutableList()
                                    if (unsentRows.isNotEmpty()) {
                                        // New rows are marked in flight before the upload starts,
                                        // and the batch callbacks remove them again.
                                        GMSDKUtil.addStatisticList(appId, unsentRows)
                                        val platform = GMSDKUtil.getReportPlatform(appId)
                                        when (platform) {
                                            StatisticsParameter.Platform.ALI -> {
                                                //阿里云
                                                sendAliYunEventData(unsentRows, appId)
                                            }
                                            StatisticsParameter.Platform.TENCENT -> {
                                                //腾讯云
                                                sendTxCloudEventData(unsentRows, appId)
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                } finally {
                                    // Runs even if the upload code throws, so the countdown still
                                    // reaches zero.
                                    queryListSize--
                                    if (queryListSize == 0 && !hasPendingRows) {
                                        // Stops only when all appIds are done, none returned rows,
                                        // and no insert happened after the query. For example, two
                                        // empty appIds with lastDataInsertTime 0 cancel on the
                                        // first tick, but an insert stamped after queryTime keeps
                                        // the task for another tick.
                                        if (lastDataInsertTime < queryTime) {
                                            GMLogUtils.sdkLog(
                                                    "GlobalTimerManager lastDataInsertTime:$lastDataInsertTime----queryTime:${queryTime}"
                                            )
                                            GlobalTimerManager.cancelTask("data_time_report")

                                        }

                                    }
                                }
                            }
                    )
                }
            }
        } else {
            GMLogUtils.sdkLog("GlobalTimerManager start already")
        }
    }
}
