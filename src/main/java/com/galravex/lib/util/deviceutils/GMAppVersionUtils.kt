/*
 * Reads versionName for the context's own package. A null context, a null name or any lookup
 * exception all return "", never null.
 */
package com.galravex.lib.util.deviceutils

import android.content.Context

/**
 * 应用版本信息
 */
object GMAppVersionUtils {

    /**
     * 宿主应用的版本名，取不到时返回空字符串
     */
    @JvmStatic
    fun getVersionName(context: Context?): String {
        if (context == null) return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
