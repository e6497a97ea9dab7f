/*
 * Tracks whether any of the app's activities is visible by counting starts and stops in one set of
 * lifecycle callbacks, which register installs once. The count going from zero to one after an
 * earlier background sets isForeground and fires foregroundListener with true. The count dropping
 * back to zero clears it and fires the listener with false. The counters are private and only
 * these callbacks change them.
 */
package com.galravex.lib.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 应用前后台状态。SDK初始化时调用 [register] 注册生命周期回调。
 */
object GMAppUtil {

    /**
     * 应用是否在前台
     */
    @JvmField
    @Volatile
    var isForeground = false

    /**
     * Activities between onStart and onStop. Counting them keeps the state right while one screen
     * replaces another, where the new one starts before the old one stops.
     */
    private var startedCount = 0

    private var registered = false

    /**
     * Set after the first stop, so the first start of the app is not taken for a return.
     */
    private var wentBackground = false

    /**
     * 前后台切换回调：true 为回到前台，false 为进入后台
     */
    @JvmField
    var foregroundListener: ((Boolean) -> Unit)? = null

    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // The post-increment compares the count from before this start. After a stop to zero,
            // 0 → 1 reports a return; 1 → 2 while one screen replaces another does not.
            val returned = startedCount++ == 0 && wentBackground
            isForeground = true
            if (returned) foregroundListener?.invoke(true)
        }

        override fun onActivityStopped(activity: Activity) {
            // The guard keeps the count from going below zero when an activity that started before
            // register stops.
            if (startedCount > 0) startedCount--
            if (isForeground && startedCount == 0) {
                isForeground = false
                wentBackground = true
                foregroundListener?.invoke(false)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * 注册生命周期回调，重复调用只注册一次
     */
    @JvmStatic
    @Synchronized
    fun register(application: Application) {
        if (registered) return
        registered = true
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }
}
