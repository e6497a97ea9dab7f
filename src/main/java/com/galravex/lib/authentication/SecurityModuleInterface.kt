/*
 * Contract for the optional security module, which supplies a device id once it has been
 * initialised.
 */
package com.galravex.lib.authentication

import android.content.Context

/**
 * 安全模块接口，由可选的安全模块实现
 */
interface SecurityModuleInterface {

    /**
     * 安全模块生成的设备id，未初始化时为null
     */
    val smDeviceId: String?

    fun securityModuleInit(context: Context)

    fun exit()
}
