/*
 * Holds one shared identifier; @Volatile makes a write visible to other threads at once.
 */
package com.galravex.lib.oaid

/**
 * 设备OAID，SDK初始化取到后写入，取不到时为null
 */
object OAIDConstants {

    @Volatile
    var OAID: String? = null
}
