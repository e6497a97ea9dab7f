/*
 * Prepares the SDK for one appId per call. It then starts three requests that do not wait on each
 * other (IP lookup, reserve domains, rule), so their answers may arrive in any order. The rule
 * answer drives the rest: it marks the appId authorised, creates its statistics parameter if
 * absent, starts APM, starts reporting after the token refresh, initialises login for the main
 * appId only, sets up pay, and calls back true. The rule failure only calls back false.
 */
package com.galravex.statistics

import android.app.Application
import android.content.Context
import android.util.Log
import app.stats.request.IpRequest
import app.stats.request.ReserveRequest
import app.stats.request.SdkRuleRequest
import cloud.sdk.base.common.SdkConfig
import com.galravex.apm.ApmManager
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.authentication.SDKServiceUtil
import com.galravex.lib.bean.InitParameter
import com.galravex.lib.bean.ReserveDomainParameter
import com.galravex.lib.bean.SdkRuleBean
import com.galravex.lib.bean.StatisticsParameter
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMAppUtil
import com.galravex.pay.GMPayManager

/**
 * SDK 初始化入口：游戏方在启动时调用 [init]，按服务端下发的规则启动各模块。
 */
object SDKConfigure {

    /**
     * IP 请求已返回（成功或失败）
     */
    @Volatile
    var mIPHasCallback = false

    /**
     * OAID 获取已结束
     */
    @Volatile
    var mOAIDHasCallback = false

    /**
     * 初始化 SDK，可按 appId 多次调用，第一个 appId 为主游戏
     *
     * @param domain 域名配置类型（HttpConstant.SDK_DOMAIN）
     * @param callback 初始化结果：true 为鉴权成功，各模块已按规则启动
     */
    @JvmStatic
    @JvmOverloads
    fun init(
        context: Context,
        appId: String,
        channel: String,
        gameId: String = "",
        domain: String = HttpConstant.SDK_DOMAIN,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // Holding the application context keeps a passed-in Activity from being retained; the
        // fallback covers a null applicationContext.
        SDKContextHolder.context = context.applicationContext ?: context
        (SDKContextHolder.context as? Application)?.let { GMAppUtil.register(it) }
        GMAppUtil.foregroundListener = { foreground ->
            if (foreground) StatisInternal.onReception() else StatisInternal.onBackstage()
        }
        // Only the first init sets the main appId and runs preInit. For example, init("a") then
        // init("b") leaves "a" as main, so only "a" gets loginModuleInit in requestRule.
        if (SDKConstant.MAIN_APP_ID.isBlank()) {
            SDKConstant.MAIN_APP_ID = appId
            // 崩溃监控最先启动
            ApmManager.preInit()
        }
        // These are global, so a later init call with another appId overwrites the earlier call's
        // domain, game id and channel.
        HttpConstant.SDK_DOMAIN = domain
        HttpConstant.SDK_GAME_ID = gameId
        HttpConstant.SDK_CHANNEL_ID = channel
        HttpConstant.SDK_PACK_NAME = context.packageName
        // Keyed by appId, so a repeated init for the same appId replaces the earlier object, and
        // flags set on it by a previous rule answer are not carried over.
        GMSDKUtil.initParameterMap[appId] = InitParameter(appId, channel)
        Log.i("SDKConfigure", "SDK初始化开始,$appId")

        requestIp(appId)
        requestReserve(appId)
        // 没有 OAID 提供方：OAIDConstants.OAID 保持为空，获取结束
        mOAIDHasCallback = true
        StatisInternal.setDeviceStartOAID()
        requestRule(appId, callback)
    }

    private fun requestIp(appId: String) {
        IpRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<String>>() {
                override fun onRequestSuccess(data: ResponseBean<String>?) {
                    DeviceInfoConstant.IPV6 = data?.data.orEmpty()
                    mIPHasCallback = true
                    startDeviceOnIp(appId)
                }

                override fun onRequestDefeat(responseBean: ResponseBean<*>?) {
                    Log.w("SDKConfigure", "IP获取失败:${responseBean?.msg}")
                    // Both outcomes mark the IP step finished and try the device-start report; a
                    // failed lookup leaves IPV6 unchanged.
                    mIPHasCallback = true
                    startDeviceOnIp(appId)
                }
            })
            sendGetRequest()
        }
    }

    /**
     * 统计凭证未到时不上报：取到 StsToken 后的 setDeviceStartAuth 会上报设备启动
     */
    private fun startDeviceOnIp(appId: String) {
        // If the IP answer arrives before the rule answer, no statistics parameter exists yet and
        // nothing is reported here.
        if (!GMSDKUtil.getStatisticParameter(appId)?.statisticsUrl.isNullOrEmpty()) {
            StatisInternal.setDeviceStartIP()
        }
    }

    private fun requestReserve(appId: String) {
        ReserveRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<ReserveDomainParameter>>() {
                override fun onRequestSuccess(data: ResponseBean<ReserveDomainParameter>?) {
                    // Stored under the appId's domain type, so appIds with the same domain type
                    // share one entry; a failure only logs and keeps any earlier entry.
                    data?.data?.let { GMSDKUtil.putReserveDomainParameter(GMSDKUtil.getDomainType(appId), it) }
                }

                override fun onRequestDefeat(responseBean: ResponseBean<*>?) {
                    Log.w("SDKConfigure", "备用域名获取失败:${responseBean?.msg}")
                }
            })
            sendGetRequest()
        }
    }

    private fun requestRule(appId: String, callback: ((Boolean) -> Unit)?) {
        SdkRuleRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<SdkRuleBean>>() {
                override fun onRequestSuccess(data: ResponseBean<SdkRuleBean>?) {
                    // A success without data falls back to a default SdkRuleBean, so authorisation
                    // still succeeds using that bean's defaults.
                    val rule = data?.data ?: SdkRuleBean()
                    GMSDKUtil.getInitParameter(appId)?.apply {
                        isAuthSuc = true
                        durationPeriod = rule.duration_period
                    }
                    // Created only when absent, so a repeated init keeps the existing parameter
                    // and any credentials already filled in.
                    if (GMSDKUtil.getStatisticParameter(appId) == null) {
                        GMSDKUtil.putStatisticParameter(appId, statisticsParameter(rule.platform))
                    }
                    ApmManager.init(appId, rule.net_permission, rule.rd_div, rule.crash_permission, rule.custom_exception_permission)
                    // 统计：取到统计的 StsToken 后开始上报（本地缓存、设备启动）
                    StatisInternal.refreshStsToken(appId) {
                        StatisInternal.init(appId)
                        StatisInternal.setDeviceStartAuth(appId)
                    }
                    if (appId == SDKConstant.MAIN_APP_ID) {
                        SdkConfig.appId = appId
                        SDKServiceUtil.getLoginService()?.loginModuleInit(SDKContextHolder.context, rule.use_login)
                    }
                    Log.i("SDKConfigure", "SDK鉴权成功,$appId")
                    // Pay setup and the true callback run for every appId, main or not.
                    GMPayManager.onPayInit(rule.pay_type)
                    callback?.invoke(true)
                }

                override fun onRequestDefeat(responseBean: ResponseBean<*>?) {
                    // MAIN_APP_ID, the HttpConstant values and the InitParameter set earlier stay
                    // in place after a failure.
                    Log.e("SDKConfigure", "SDK鉴权失败,$appId:${responseBean?.code},${responseBean?.msg}")
                    callback?.invoke(false)
                }
            })
            sendPostRequest()
        }
    }

    /**
     * 上报平台的参数，凭证在取到 STS token 后填入
     */
    private fun statisticsParameter(platform: String?): StatisticsParameter {
        // This is an exact string match: null or any other value, including "Tencent", selects the
        // ALI platform.
        return if (platform == "tencent") {
            StatisticsParameter(StatisticsParameter.Platform.TENCENT, null, null, null, null, null, null, null)
        } else {
            StatisticsParameter(StatisticsParameter.Platform.ALI, null, null, null, null, null, null, null, null, null)
        }
    }
}
