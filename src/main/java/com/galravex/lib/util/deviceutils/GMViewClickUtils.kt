/*
 * Debounces presses: each view gets a touch listener that consumes ACTION_DOWN while the activity
 * is finishing, or when the same view id was pressed less than CLICK_INTERVAL ms earlier. All
 * views share one time-and-id pair.
 */
package com.galravex.lib.util.deviceutils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * 防止重复点击
 */
object GMViewClickUtils {

    /**
     * 两次点击同一控件的最小间隔（毫秒）
     */
    private const val CLICK_INTERVAL = 1000L

    /**
     * 上次点击的时间
     */
    var lastClickTime = 0L

    /**
     * 上次点击的控件id
     */
    var lastClickViewId = 0

    /**
     * 给控件添加点击间隔：同一控件在间隔内的再次按下被忽略，关闭中的页面不再响应点击。
     */
    @SuppressLint("ClickableViewAccessibility")
    fun addClickInterval(activity: Activity, vararg views: View) {
        for (view in views) {
            // Returning true from the touch listener swallows the whole gesture, so the view's own
            // click listener never sees it.
            view.setOnTouchListener { v, event ->
                event.action == MotionEvent.ACTION_DOWN && (activity.isFinishing || isFastClick(v.id))
            }
        }
    }

    private fun isFastClick(viewId: Int): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Uses elapsedRealtime, so wall-clock changes have no effect. For id 5 pressed at 0, 800
        // and 1200 ms, the 800 ms press is fast and does not move lastClickTime, so the 1200 ms
        // press passes. A press on another id resets the pair.
        val fast = viewId == lastClickViewId && now - lastClickTime < CLICK_INTERVAL
        if (!fast) {
            lastClickTime = now
            lastClickViewId = viewId
        }
        return fast
    }
}
