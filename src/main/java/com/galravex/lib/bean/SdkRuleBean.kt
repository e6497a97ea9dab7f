/*
 * Plain mutable bean whose fields keep the response's snake_case names and start at 0 or null.
 */
package com.galravex.lib.bean

/**
 * SDK 规则配置（SdkRuleRequest 的应答）：各模块的权限与上报参数。权限值为 1 表示开启。
 */
class SdkRuleBean {
	/**
	 * APM：网络分析、采样率（百分比）、崩溃分析、自定义异常
	 */
	var net_permission: Int = 0
	var rd_div: Int = 0
	var crash_permission: Int = 0
	var custom_exception_permission: Int = 0
	
	/**
	 * 登录模块开关（LoginConstants.USE_LOGIN）
	 */
	var use_login: Int = 0
	
	/**
	 * 支付模块开关（GMPayManager.onPayInit）
	 */
	var pay_type: Int = 0
	
	/**
	 * 时长上报周期（秒）
	 */
	var duration_period: Int = 0
	
	/**
	 * 统计与 APM 上报平台：aliyun 或 tencent
	 */
	var platform: String? = null
}
