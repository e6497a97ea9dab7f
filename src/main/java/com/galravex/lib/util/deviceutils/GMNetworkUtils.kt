/*
 * Two connectivity checks through ConnectivityManager. isNetworkConnected looks only at whether
 * the active network has the INTERNET capability. isWifiProxy reports a proxy when the default
 * proxy, or failing that the http.proxyHost and http.proxyPort properties, give a non-empty host
 * and a positive port.
 */
package com.galravex.lib.util.deviceutils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * 网络状态工具
 */
object GMNetworkUtils {

    /**
     * 是否有可用网络
     */
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * 是否设置了网络代理（抓包工具通常通过Wi-Fi代理生效）
     */
    fun isWifiProxy(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val proxy = manager?.defaultProxy
        if (proxy != null) return !proxy.host.isNullOrEmpty() && proxy.port > 0
        // Without a proxy from the system service, the process-wide properties that Android fills
        // from the same setting are checked.
        val host = System.getProperty("http.proxyHost")
        // A missing or non-numeric port becomes -1, so a host set with port "abc" counts as no
        // proxy.
        val port = System.getProperty("http.proxyPort")?.toIntOrNull() ?: -1
        return !host.isNullOrEmpty() && port > 0
    }
}
