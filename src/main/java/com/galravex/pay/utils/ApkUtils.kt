/*
 * Checks installation by asking PackageManager for the package's info and treating
 * NameNotFoundException as not installed; any other exception propagates.
 */
package com.galravex.pay.utils

import android.content.Context
import android.content.pm.PackageManager

class ApkUtils {

    companion object {

        /**
         * 指定包名的应用是否已安装
         */
        fun isAppInstalled(context: Context, packageName: String): Boolean {
            return try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
