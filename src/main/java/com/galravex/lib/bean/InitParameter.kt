package com.galravex.lib.bean

/**
 * 单个应用的初始化参数，按 appId 存在 GMSDKUtil.initParameterMap 中
 * @property channel 只读：统计上报时按非空判断后直接取用
 * @property durationPeriod 时长上报周期（秒），为空或不大于 0 时取默认 300
 */
class InitParameter(
	var appId: String = "",
	val channel: String? = null,
	var durationPeriod: Int? = null
) {
	/**
	 * 是否实名认证成功
	 */
	var isAuthSuc: Boolean = false
	
	/**
	 * 设备启动事件是否已上报
	 */
	var isReportDeviceLogin: Boolean = false
}
