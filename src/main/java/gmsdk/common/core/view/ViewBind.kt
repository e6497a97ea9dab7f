/*
 * Runs block for a click only if 500 ms have passed since the last run.
 */
package gmsdk.common.core.view

import android.os.SystemClock
import android.view.View

/**
 * 两次点击的最小间隔（毫秒）
 */
private const val CLICK_INTERVAL = 500L

/**
 * 设置点击事件，间隔内的重复点击不执行
 */
fun View.bind(block: () -> Unit) {
    // Starting at -500 lets the first click run even when elapsedRealtime is 0.
    var lastClickTime = -CLICK_INTERVAL
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= CLICK_INTERVAL) {
            lastClickTime = now
            block()
        }
    }
}
