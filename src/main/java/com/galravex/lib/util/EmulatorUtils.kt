package com.galravex.lib.util

import android.os.Build

/**
 * 模拟器检测
 */
object EmulatorUtils {

    /**
     * 根据系统构建信息判断是否运行在模拟器上
     */
    fun isEmulator(): Boolean {
        // Values that the common emulators (AVD images, Genymotion, goldfish/ranchu kernels) put in
        // the build properties; a real device matches none of them.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT == "google_sdk"
                || Build.PRODUCT.startsWith("sdk_gphone")
                || Build.HARDWARE == "goldfish"
                || Build.HARDWARE == "ranchu"
    }
}
