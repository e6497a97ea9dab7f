/*
 * Shows toasts from any thread. On the main thread the toast is made and shown at once; on other
 * threads the same call is posted to a Handler on the main looper, because a Toast needs a looper
 * thread.
 */
package com.galravex.lib.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.galravex.lib.SDKContextHolder

/**
 * Toast工具类，可在任意线程调用
 */
object GMToastUtils {

    /**
     * Bound to the main looper when the object is first initialised, so posted toasts always run
     * on the main thread, whichever thread touches the object first.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 短时间提示
     */
    @JvmStatic
    fun show(msg: String?) {
        showToast(msg, Toast.LENGTH_SHORT)
    }

    /**
     * 长时间提示
     */
    @JvmStatic
    fun showLength(msg: String?) {
        showToast(msg, Toast.LENGTH_LONG)
    }

    private fun showToast(msg: String?, duration: Int) {
        // An empty message, or a call before the SDK has a context, shows nothing.
        val context = SDKContextHolder.getApplicationContext()
        if (msg.isNullOrEmpty() || context == null) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show()
        } else {
            mainHandler.post { Toast.makeText(context, msg, duration).show() }
        }
    }
}
