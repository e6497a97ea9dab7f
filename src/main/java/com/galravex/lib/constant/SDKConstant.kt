/*
 * Process-wide settings kept as mutable fields of one object. Every field starts at its empty,
 * null, false or zero value until the host's init or a module assigns it.
 */
package com.galravex.lib.constant

import com.galravex.lib.bean.AccessAppInfo

/**
 * SDK-wide state set by the host's init and the modules. Plain properties, because Java reads
 * them through INSTANCE getters (getMAIN_APP_ID(), isTesting()).
 */
object SDKConstant {
	
	/**
	 * 主游戏 appId
	 */
	var MAIN_APP_ID: String = ""
	
	/**
	 * 默认上报 appId，为空时按主游戏上报
	 */
	var DEFAULT_APP_ID: String? = null
	
	/**
	 * 测试模式：输出调试日志
	 */
	var isTesting: Boolean = false
	
	/**
	 * OAID 获取失败的原因，为空表示没有失败
	 */
	var OAID_ERROR: String = ""
	
	/**
	 * 接入方（如 996 盒子）信息
	 */
	var accessAppInfo: AccessAppInfo? = null
	
	var IS_INIT_PAY: Boolean = false
	
	var IS_INIT_LOGIN: Boolean = false
	
	/**
	 * 1 为支付沙盒环境
	 */
	var PAY_SANDBOX: Int = 0
	
	/**
	 * 游戏客服页当前是否竖屏
	 */
	var gameCustomerServiceCurrentPortrait: Boolean = false
}
