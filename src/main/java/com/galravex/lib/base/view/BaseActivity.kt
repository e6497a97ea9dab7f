/*
 * Each SDK screen adds itself to a shared list in onCreate and takes itself off in onDestroy, so
 * clearAllActivity can finish every SDK screen that is still open. All access to the list is
 * synchronized on the list itself.
 */
package com.galravex.lib.base.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

/**
 * SDK页面基类：记录打开的SDK页面，退出登录时可一次关闭。
 */
open class BaseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        synchronized(activities) { activities.add(this) }
    }

    override fun onDestroy() {
        synchronized(activities) { activities.remove(this) }
        super.onDestroy()
    }

    /**
     * 设置窗口背景：去掉默认背景并铺满屏幕，页面样式由布局决定
     */
    fun setWindowBg() {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {

        private val activities = mutableListOf<Activity>()

        /**
         * 关闭所有打开的SDK页面
         */
        @JvmStatic
        fun clearAllActivity() {
            // The loop runs over a copy, so a removal made by onDestroy cannot disturb the
            // iteration.
            val open = synchronized(activities) { activities.toList() }
            // Screens that are already finishing are skipped, so calling this a second time does
            // no harm.
            open.forEach { if (!it.isFinishing) it.finish() }
        }
    }
}
