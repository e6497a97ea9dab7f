/*
 * Each method passes a resource name and a type string ("layout", "id", "string", "drawable" or
 * "anim") to Resources.getIdentifier under the context's own package. The name must match the
 * resource exactly. A 0 result is not checked here, so callers get it back unchanged.
 */
package com.galravex.lib.util

import android.content.Context

/**
 * 按名称查找资源id。SDK的资源随宿主打包，所以在应用自己的包名下查找，代码里的名称就是资源名。
 * 找不到时返回0。
 */
object ProxyUtils {

    @JvmStatic
    fun getLayout(context: Context, name: String): Int = getIdentifier(context, name, "layout")

    /**
     * 控件id
     */
    @JvmStatic
    fun getControl(context: Context, name: String): Int = getIdentifier(context, name, "id")

    @JvmStatic
    fun getString(context: Context, name: String): Int = getIdentifier(context, name, "string")

    @JvmStatic
    fun getDrawable(context: Context, name: String): Int = getIdentifier(context, name, "drawable")

    @JvmStatic
    fun getAnim(context: Context, name: String): Int = getIdentifier(context, name, "anim")

    private fun getIdentifier(context: Context, name: String, type: String): Int {
        return context.resources.getIdentifier(name, type, context.packageName)
    }
}
