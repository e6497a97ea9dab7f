/*
 * Forwards the event with a one-entry map whose "label" value is the given label, or "" when the
 * label is null.
 */
package com.galravex.login

import com.galravex.statistics.StatisManager

/**
 * 登录模块的埋点上报，经统计模块发送
 */
object DataReportingManage {

    /**
     * 上报事件
     * @param event 事件名称
     * @param label 事件说明，放在properities的label中
     */
    @JvmStatic
    fun sendEvent(event: String, label: String?) {
        StatisManager.setOnEvent(event, mapOf("label" to (label ?: "")))
    }
}
