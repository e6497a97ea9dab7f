/*
 * Builds the device fields for statistics and APM reports: fixed OS and hardware values computed
 * once, plus the network type, app CPU usage and battery state read on each call. CPU usage is the
 * share of CPU used between two samples, so initCPUUtil should run first to set a starting point,
 * and every getDeviceInfoV2 call moves that point forward. Battery fields appear only after
 * initBatteryUtil has registered a receiver and a level has arrived, and they disappear again
 * after unRegisterBatteryUtil. The CPU and battery methods synchronize on this object, so sampling
 * and receiver setup never interleave.
 */
package com.galravex.lib.constant

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.util.Log
import com.galravex.lib.SDKContextHolder

/**
 * 设备信息：统计和APM上报的公共设备字段
 */
object DeviceInfoConstant {

    private const val TAG = "SDKConfigure"

    /**
     * 设备IPv6地址，由SDK初始化的IP请求写入，未取到时为空字符串
     */
    @Volatile
    var IPV6: String = ""

    /**
     * 当前网络类型：wifi、mobile、ethernet、none
     */
    val NETWORK_TYPE: String
        get() = networkType(SDKContextHolder.getApplicationContext())

    /**
     * 不变的设备字段
     */
    val deviceInfo: Map<String, Any> by lazy {
        // The lazy value is computed on first access and never again, and linkedMapOf keeps the
        // fields in the order they are written here.
        val map = linkedMapOf<String, Any>(
            "os" to "android",
            "os_ver" to Build.VERSION.RELEASE,
            "api_level" to Build.VERSION.SDK_INT,
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "manufacturer" to Build.MANUFACTURER,
            "cpu_abi" to (Build.SUPPORTED_ABIS.firstOrNull() ?: ""),
            "cpu_cores" to Runtime.getRuntime().availableProcessors()
        )
        // If the SDK has no context at first access, the screen field is missing for the rest of
        // the process, because the lazy map is never recomputed.
        SDKContextHolder.getApplicationContext()?.resources?.displayMetrics?.let {
            map["screen"] = "${it.widthPixels}x${it.heightPixels}"
        }
        // The lambda's last expression becomes the cached map.
        map
    }

    // App CPU time and wall time at the previous sample; the usage reported is the share between
    // two samples.
    private var lastCpuTime = 0L
    /**
     * Zero means there is no sample yet. Both baseline fields are touched only inside the
     * synchronized sampleCpuUsage.
     */
    private var lastWallTime = 0L

    /**
     * -1 means unknown, and getDeviceInfoV2 then leaves out both battery and charging. Volatile
     * because the receiver writes it while report threads read it.
     */
    @Volatile
    private var batteryLevel = -1

    @Volatile
    private var batteryCharging = false

    /**
     * Set only after a registration succeeds; initBatteryUtil checks it so that it registers only
     * once.
     */
    private var batteryReceiver: BroadcastReceiver? = null

    /**
     * The context the receiver was registered on, kept because unregistering has to go through
     * that same context.
     */
    private var batteryContext: Context? = null

    /**
     * APM用的设备字段：[deviceInfo] 加上网络、应用CPU占用（百分比）和电量
     */
    @JvmStatic
    fun getDeviceInfoV2(context: Context?): Map<String, Any> {
        // Works on a copy, so per-call fields never leak into the shared deviceInfo map.
        val map = LinkedHashMap(deviceInfo)
        map["net_type"] = networkType(context)
        // Each call takes a new sample, so the value covers the time since the previous call to
        // this method or to initCPUUtil.
        map["cpu_usage"] = sampleCpuUsage()
        if (batteryLevel >= 0) {
            map["battery"] = batteryLevel
            map["charging"] = if (batteryCharging) 1 else 0
        }
        return map
    }

    /**
     * 开始统计应用CPU占用
     */
    @JvmStatic
    fun initCPUUtil() {
        // The result is thrown away; this call only sets the starting point, so the next sample
        // measures a real interval.
        sampleCpuUsage()
    }

    @Synchronized
    private fun sampleCpuUsage(): Double {
        // Both values are in milliseconds: the process's CPU time and the time since boot, so
        // their differences can be compared directly.
        val cpuTime = Process.getElapsedCpuTime()
        val wallTime = SystemClock.elapsedRealtime()
        val cpuDelta = cpuTime - lastCpuTime
        val wallDelta = wallTime - lastWallTime
        val first = lastWallTime == 0L
        // The new values are stored before the early return, so even the first call prepares the
        // next one.
        lastCpuTime = cpuTime
        lastWallTime = wallTime
        if (first || wallDelta <= 0) return 0.0
        // For example 500 ms of CPU in 1000 ms on 4 cores is 12.5.
        val usage = cpuDelta * 100.0 / (wallDelta * Runtime.getRuntime().availableProcessors())
        // The value is clamped to 0 through 100 and rounded to one decimal: 12.54 becomes 125.4,
        // then 125, then 12.5.
        return Math.round(usage.coerceIn(0.0, 100.0) * 10) / 10.0
    }

    /**
     * 开始监听电量
     */
    @JvmStatic
    @Synchronized
    fun initBatteryUtil(context: Context?) {
        // A null context or a receiver that is already registered returns early, so repeated calls
        // register only once.
        if (context == null || batteryReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                // For example, level 45 on scale 50 gives 90 by integer division. A missing level
                // or a zero scale keeps the previous value.
                if (level >= 0 && scale > 0) batteryLevel = level * 100 / scale
                // EXTRA_PLUGGED is 0 on battery power, so any other value counts as charging.
                batteryCharging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
            }
        }
        try {
            // The battery broadcast is sticky, so the current level arrives at once.
            val appContext = context.applicationContext ?: context
            // The returned intent goes straight into onReceive; a null return leaves the level
            // unknown until the first broadcast arrives.
            appContext.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                ?.let { receiver.onReceive(appContext, it) }
            // Stored only after registration succeeds, so a later call can retry after an
            // exception.
            batteryReceiver = receiver
            batteryContext = appContext
        } catch (e: Exception) {
            Log.e(TAG, "电量监听注册失败: $e")
        }
    }

    /**
     * 停止监听电量
     */
    @JvmStatic
    @Synchronized
    fun unRegisterBatteryUtil() {
        // The fields are cleared before unregistering, so even when unregistering throws, a later
        // initBatteryUtil can register again.
        val receiver = batteryReceiver ?: return
        batteryReceiver = null
        // batteryCharging keeps its last value, but getDeviceInfoV2 leaves it out while the level
        // is -1.
        batteryLevel = -1
        val context = batteryContext
        batteryContext = null
        try {
            context?.unregisterReceiver(receiver)
        } catch (e: Exception) {
            Log.e(TAG, "电量监听注销失败: $e")
        }
    }

    private fun networkType(context: Context?): String {
        // A null context or a missing ConnectivityManager reads as none.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "none"
        // With no active network, no capabilities are returned, and that also reads as none.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        // The order matters when a network has several transports: wifi wins over cellular, and
        // cellular over ethernet. Any other transport, such as Bluetooth, reads as none.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "none"
        }
    }
}
