package com.galravex.pay.utils

import android.content.Context
import com.galravex.lib.util.SdkReflectUtils
import com.galravex.lib.util.log.GMLogUtils

/**
 * 桥接SDK反射调用助手
 *
 * 封装对 com.cloud.bridge.BridgeManager 的反射调用。
 *
 * 内部使用 [SdkReflectUtils.callStaticResult] 返回 [Result]，
 * 每个方法都有明确的失败分支。
 */
object BridgeSdkHelper {

    private const val TAG = "BridgeSdkHelper"
    /**
     * The bridge class is resolved by name at runtime, so the app builds and runs without it, and
     * method names and argument lists must match it exactly.
     */
    private const val SDK_CLASS_NAME = "com.cloud.bridge.BridgeManager"

    /** 桥接SDK是否在classpath中 */
    fun isAvailable(): Boolean {
        return SdkReflectUtils.classExists(SDK_CLASS_NAME)
    }

    /**
     * 初始化桥接SDK
     *
     * @param context Application Context
     * @return 初始化是否成功
     */
    fun init(context: Context): Boolean {
        // Every public method checks availability first, so a missing class gives false or the
        // default value rather than a reflection failure.
        if (!isAvailable()) return false
        return callBridge<Unit>("init", context).isSuccess
    }

    /**
     * 发送支付消息到桥接服务
     *
     * @param payInfo 支付信息JSON
     * @param payType 支付类型
     * @param onFailure 桥接失败回调
     * @return 消息是否发送成功
     */
    fun sendPayMessage(
        payInfo: String,
        payType: Int,
        onFailure: ((Throwable) -> Unit)? = null
    ): Boolean {
        if (!isAvailable()) {
            // A ClassNotFoundException lets callers tell an absent SDK apart from a failed call.
            notifyFailure(onFailure, ClassNotFoundException(SDK_CLASS_NAME))
            return false
        }
        val result = callBridge<Unit>("sendPayMessage", payInfo, payType)
        // onFailure runs synchronously, before this method returns false.
        result.exceptionOrNull()?.let { notifyFailure(onFailure, it) }
        return result.isSuccess
    }

    /**
     * 发送支付消息到桥接服务（传入 referer）
     *
     * 等同于 [sendPayMessage]，额外传入 referer。
     *
     * @param payInfo 支付信息JSON
     * @param payType 支付类型
     * @param referer referer
     * @param onFailure 桥接失败回调
     * @return 消息是否发送成功
     */
    fun sendPayMessage(
        payInfo: String,
        payType: Int,
        referer: String,
        onFailure: ((Throwable) -> Unit)? = null
    ): Boolean {
        if (!isAvailable()) {
            notifyFailure(onFailure, ClassNotFoundException(SDK_CLASS_NAME))
            return false
        }
        // Resolved by argument count, so the bridge must offer a three-argument sendPayMessage.
        val result = callBridge<Unit>("sendPayMessage", payInfo, payType, referer)
        result.exceptionOrNull()?.let { notifyFailure(onFailure, it) }
        return result.isSuccess
    }

    /**
     * 发送自定义消息到桥接服务
     *
     * @param json 自定义消息JSON
     * @return 是否发送成功
     */
    fun sendCustomizeMessage(json: String): Boolean {
        if (!isAvailable()) return false
        return callBridge<Unit>("sendCustomizeMessage", json).isSuccess
    }

    /**
     * 获取桥接IP
     *
     * @return 桥接IP，获取失败返回空字符串
     */
    fun getIp(): String {
        if (!isAvailable()) return ""
        // The result type is nullable, so a successful call returning null still needs the elvis
        // fallback to "".
        return callBridge<String>("getIp").getOrDefault("") ?: ""
    }

    /**
     * 是否为模拟器
     *
     * @return 是否为模拟器，调用失败时返回 false
     */
    fun isEmulator(): Boolean {
        if (!isAvailable()) return false
        return callBridge<Boolean>("isEmulator").getOrDefault(false) ?: false
    }

    /**
     * 是否为云端环境
     *
     * @return 是否为云端环境，调用失败时返回 false
     */
    fun isCloudEnv(): Boolean {
        if (!isAvailable()) return false
        return callBridge<Boolean>("isCloudEnv").getOrDefault(false) ?: false
    }

    /**
     * 解绑桥接服务
     *
     * @return 是否解绑成功
     */
    fun unregister(): Boolean {
        if (!isAvailable()) return false
        return callBridge<Unit>("unregister").isSuccess
    }

    // ==================== 内部工具方法 ====================

    /**
     * 转发桥接SDK反射调用
     */
    private fun <T> callBridge(methodName: String, vararg args: Any?): Result<T?> {
        // Failures are logged once here, so callers only map the Result and add no logging of
        // their own.
        val result = SdkReflectUtils.callStaticResult<T>(SDK_CLASS_NAME, methodName, *args)
        result.exceptionOrNull()?.let {
            GMLogUtils.w(TAG, "call BridgeManager failed: $methodName, $it")
        }
        return result
    }

    /**
     * 通知桥接失败回调
     */
    private fun notifyFailure(onFailure: ((Throwable) -> Unit)?, error: Throwable) {
        // With a null callback, a failure is only visible in the log.
        onFailure?.invoke(error)
    }
}
