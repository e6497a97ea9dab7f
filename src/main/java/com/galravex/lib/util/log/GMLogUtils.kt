/*
 * Thin wrappers over android.util.Log. d and sdkLog read SDKConstant.isTesting on every call, so
 * changing it at run time takes effect at once. The one-argument forms pass TAG to the
 * two-argument ones.
 */
package com.galravex.lib.util.log

import android.util.Log
import com.galravex.lib.constant.SDKConstant

/**
 * The SDK's log, under the tag "SDKConfigure" unless one is given. Debug lines and sdkLog show
 * only while SDKConstant.isTesting is on; warnings, errors and writeLog always show.
 */
object GMLogUtils {
	
	private const val TAG = "SDKConfigure"
	
	@JvmStatic
	fun d(msg: String) = d(TAG, msg)
	
	@JvmStatic
	fun d(tag: String, msg: String) {
		if (SDKConstant.isTesting) {
			Log.d(tag, msg)
		}
	}
	
	@JvmStatic
	fun e(msg: String) = e(TAG, msg)
	
	@JvmStatic
	fun e(tag: String, msg: String) {
		Log.e(tag, msg)
	}
	
	@JvmStatic
	fun w(tag: String, msg: String) {
		Log.w(tag, msg)
	}
	
	/**
	 * SDK 流程日志，测试模式下输出
	 */
	@JvmStatic
	fun sdkLog(msg: String) {
		if (SDKConstant.isTesting) {
			Log.i(TAG, msg)
		}
	}
	
	/**
	 * 关键调用记录（如登录入口），始终输出
	 */
	@JvmStatic
	fun writeLog(msg: String) {
		Log.i(TAG, msg)
	}
}
