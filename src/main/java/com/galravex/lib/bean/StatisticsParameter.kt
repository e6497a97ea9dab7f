/*
 * Each constructor fills only one platform's credential fields and leaves the other platform's
 * fields null, so reportPlatform tells readers which set applies. GMSDKUtil stores one instance
 * per app, and getReportPlatform reads this field from it. Neither constructor sets statisticsUrl,
 * so it stays an empty string until some later code assigns it.
 */
package com.galravex.lib.bean

/**
 * 统计与 APM 上报参数：上报平台和该平台的临时凭证，按 appId 存在 GMSDKUtil 中
 */
class StatisticsParameter {
	
	/**
	 * Tells readers which credential set and log targets to use.
	 */
	enum class Platform {
		ALI, TENCENT
	}
	
	/**
	 * Never null after construction, because both constructors take a Platform that cannot be
	 * null, even though the property type allows null.
	 */
	var reportPlatform: Platform? = null
	
	/**
	 * 统计上报地址，取到 STS 凭证后按平台拼出
	 */
	var statisticsUrl: String = ""
	
	/**
	 * APM 上报地址
	 */
	var apmUrl: String? = null
	
	/**
	 * Set only by the first constructor, the one that takes the Aliyun arguments.
	 */
	var aliYunSecurityToken: String? = null
	var aliYunAccessKeyId: String? = null
	var aliYunAccessKeySecret: String? = null
	var aliYunProject: String? = null
	var aliYunLogStore: String? = null
	var aliYunLogStoreApm: String? = null
	var aliYunEndpoint: String? = null
	/**
	 * Stored as the string received; nothing in this class parses or checks it.
	 */
	var aliYunExpiration: String? = null
	
	/**
	 * Set only by the second constructor, the one that takes the Tencent arguments.
	 */
	var tencentToken: String? = null
	var tencentRegion: String? = null
	var tencentTopicId: String? = null
	var tencentTopicIdApm: String? = null
	var tencentSecretId: String? = null
	var tencentSecretKey: String? = null
	
	/**
	 * 阿里云
	 */
	constructor(
		reportPlatform: Platform,
		aliYunSecurityToken: String?,
		aliYunAccessKeyId: String?,
		aliYunAccessKeySecret: String?,
		aliYunProject: String?,
		aliYunLogStore: String?,
		aliYunLogStoreApm: String?,
		aliYunEndpoint: String?,
		aliYunExpiration: String?,
		apmUrl: String?
	) {
		this.reportPlatform = reportPlatform
		this.aliYunSecurityToken = aliYunSecurityToken
		this.aliYunAccessKeyId = aliYunAccessKeyId
		this.aliYunAccessKeySecret = aliYunAccessKeySecret
		this.aliYunProject = aliYunProject
		this.aliYunLogStore = aliYunLogStore
		this.aliYunLogStoreApm = aliYunLogStoreApm
		this.aliYunEndpoint = aliYunEndpoint
		this.aliYunExpiration = aliYunExpiration
		this.apmUrl = apmUrl
	}
	
	/**
	 * 腾讯云
	 */
	constructor(
		reportPlatform: Platform,
		tencentToken: String?,
		tencentRegion: String?,
		tencentTopicId: String?,
		tencentTopicIdApm: String?,
		tencentSecretId: String?,
		tencentSecretKey: String?,
		apmUrl: String?
	) {
		this.reportPlatform = reportPlatform
		this.tencentToken = tencentToken
		this.tencentRegion = tencentRegion
		this.tencentTopicId = tencentTopicId
		this.tencentTopicIdApm = tencentTopicIdApm
		this.tencentSecretId = tencentSecretId
		this.tencentSecretKey = tencentSecretKey
		this.apmUrl = apmUrl
	}
}
