/*
 * Every map here is a ConcurrentHashMap, so callers on any thread can read and write entries
 * without further locking. The host's setup puts in init and statistics parameters, and reporting
 * reads them back; getDefaultInitParams picks the reporting app once and then keeps it. An app's
 * domain type and DomainConfig are made on that app's first request and reused after that, so
 * whoever calls first fixes them. Each in-flight statistics list is its own lock, because the map
 * guards only its entries and not the lists stored in them.
 */
package com.galravex.lib

import com.galravex.lib.bean.InitParameter
import com.galravex.lib.bean.ReserveDomainParameter
import com.galravex.lib.bean.StatisticsParameter
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.statistics.StatisticsBean
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.DomainConfigFactory
import com.galravex.lib.network.net.domain.DomainType
import java.util.concurrent.ConcurrentHashMap

/**
 * Per-app state of the SDK, keyed by appId: init parameters, statistics parameters, and the
 * domain type and DomainConfig each request reads.
 */
object GMSDKUtil {
	
	/**
	 * 是否启用安全模块
	 */
	var USE_SECURITY_MODULE: Boolean = false
	
	/**
	 * 各应用的初始化参数，key 为 appId
	 */
	val initParameterMap: MutableMap<String, InitParameter> = ConcurrentHashMap()
	
	/**
	 * Lookups turn a null or blank id into MAIN_APP_ID, but putStatisticParameter stores under the
	 * id exactly as it is given.
	 */
	private val statisticParameterMap: MutableMap<String, StatisticsParameter> = ConcurrentHashMap()
	
	/**
	 * Only getDomainType fills this map, through getOrPut, so an entry is never replaced once it
	 * has been set.
	 */
	private val domainTypeMap: MutableMap<String, DomainType> = ConcurrentHashMap()
	
	private val domainConfigMap: MutableMap<String, DomainConfig> = ConcurrentHashMap()
	
	/**
	 * Keyed by DomainType rather than app id, so apps that have the same domain type also share
	 * their backup domains.
	 */
	private val reserveDomainMap: MutableMap<DomainType, ReserveDomainParameter> = ConcurrentHashMap()
	
	/**
	 * 各应用正在上报中的本地统计数据，上报结束（成功删除或失败）后移出
	 */
	private val statisticListMap: MutableMap<String, MutableList<StatisticsBean>> = ConcurrentHashMap()
	
	@JvmStatic
	fun getInitParameter(appId: String?): InitParameter? {
		// The elvis return makes a null app id give a null result, because ConcurrentHashMap does
		// not accept null keys.
		return initParameterMap[appId ?: return null]
	}
	
	/**
	 * The parameters reports go out under. When no default app id is set yet, it becomes the
	 * main app's, or else the first app's that was initialised.
	 */
	@JvmStatic
	fun getDefaultInitParams(): InitParameter? {
		// If no app has been initialised yet, the parameter is null and DEFAULT_APP_ID stays null,
		// so the next call tries again.
		if (SDKConstant.DEFAULT_APP_ID.isNullOrBlank()) {
			// MAIN_APP_ID is tried first, so the main app is chosen whenever it has been
			// initialised.
			val parameter = initParameterMap[SDKConstant.MAIN_APP_ID] ?: initParameterMap.values.firstOrNull()
			SDKConstant.DEFAULT_APP_ID = parameter?.appId
		}
		return getInitParameter(SDKConstant.DEFAULT_APP_ID)
	}
	
	/**
	 * A null or blank app id means the main app, as the statistics calls made without one do.
	 */
	fun getStatisticParameter(appId: String?): StatisticsParameter? {
		// For example, both null and "  " read the MAIN_APP_ID entry.
		return statisticParameterMap[if (appId.isNullOrBlank()) SDKConstant.MAIN_APP_ID else appId]
	}
	
	fun putStatisticParameter(appId: String, parameter: StatisticsParameter) {
		statisticParameterMap[appId] = parameter
	}
	
	fun getReportPlatform(appId: String?): StatisticsParameter.Platform? {
		return getStatisticParameter(appId)?.reportPlatform
	}
	
	/**
	 * A copy, so the batch timer can subtract it while an upload's callback changes the list.
	 */
	fun getStatisticList(appId: String?): List<StatisticsBean>? {
		// orEmpty makes a null app id share the entry of the empty id. The result is null when
		// nothing was ever added for that app.
		return statisticListMap[appId.orEmpty()]?.let { synchronized(it) { it.toList() } }
	}
	
	fun addStatisticList(appId: String?, list: List<StatisticsBean>) {
		// Kotlin's ConcurrentMap.getOrPut stores at most one list per key and hands every caller
		// the stored list, so adds from racing threads end up in the same list.
		val inFlight = statisticListMap.getOrPut(appId.orEmpty()) { mutableListOf() }
		synchronized(inFlight) { inFlight.addAll(list) }
	}
	
	fun removeStatisticListItems(appId: String?, list: List<StatisticsBean>) {
		val inFlight = statisticListMap[appId.orEmpty()] ?: return
		// removeAll matches by StatisticsBean equality, that is id, info and appid together, so a
		// row read again with the same content is removed as well.
		synchronized(inFlight) { inFlight.removeAll(list) }
	}
	
	/**
	 * Fixed for an app the first time it is asked, from [HttpConstant.SDK_DOMAIN] at that moment.
	 */
	internal fun getDomainType(appId: String?): DomainType {
		return domainTypeMap.getOrPut(appId.orEmpty()) { DomainType.fromValue(HttpConstant.SDK_DOMAIN) }
	}
	
	/**
	 * Made once per app from DomainConfigFactory and then always the same object, so a host (or a
	 * test) that sets its fields points every later request of that app elsewhere.
	 */
	fun getDomainConfig(appId: String?): DomainConfig {
		// This also fixes the app's domain type if it was not fixed before, so the first config
		// request decides both.
		return domainConfigMap.getOrPut(appId.orEmpty()) { DomainConfigFactory.getDomainConfig(getDomainType(appId)) }
	}
	
	internal fun getReserveDomainParameter(domainType: DomainType): ReserveDomainParameter? {
		return reserveDomainMap[domainType]
	}
	
	internal fun putReserveDomainParameter(domainType: DomainType, parameter: ReserveDomainParameter) {
		// Replaces any earlier backup domains for that type as a whole, not field by field.
		reserveDomainMap[domainType] = parameter
	}
}
