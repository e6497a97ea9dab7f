package com.galravex.lib.authentication

/**
 * APM模块接口，由APM模块实现（com.galravex.apm.ApmModuleService）
 */
interface ApmModuleInterface {

    /**
     * 退出登录时清除APM中的用户信息（ApmManager的ApmOptions）
     */
    fun clear()
}
