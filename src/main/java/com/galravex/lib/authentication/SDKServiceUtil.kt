/*
 * getService returns the cached instance when there is one, and otherwise creates one with the
 * no-argument constructor and caches it.
 */
package com.galravex.lib.authentication

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * 模块服务查找。lib不依赖各模块，按类名反射创建模块的服务；模块不在包中时返回null。
 * 每个服务只创建一次，初始化和退出作用在同一个实例上。
 */
object SDKServiceUtil {

    private const val LOGIN_SERVICE = "com.galravex.login.LoginModuleService"
    private const val SECURITY_SERVICE = "com.galravex.security.SecurityModuleService"
    private const val APM_SERVICE = "com.galravex.apm.ApmModuleService"

    private val services = ConcurrentHashMap<String, Any>()

    fun getLoginService(): LoginModuleInterface? = getService(LOGIN_SERVICE)

    fun getSecurityService(): SecurityModuleInterface? = getService(SECURITY_SERVICE)

    fun getApmService(): ApmModuleInterface? = getService(APM_SERVICE)

    private inline fun <reified T> getService(className: String): T? {
        // as? gives null instead of throwing when the cached object does not implement the
        // requested interface.
        services[className]?.let { return it as? T }
        val service = try {
            // Neither a missing class nor a failed construction is cached, so a later call tries
            // again from the start.
            Class.forName(className).getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            return null
        } catch (e: Exception) {
            Log.e("SDKConfigure", "$className 创建失败: $e")
            return null
        }
        // When two threads race, putIfAbsent keeps the first instance and both threads return it;
        // the second one created is dropped.
        return (services.putIfAbsent(className, service) ?: service) as? T
    }
}
