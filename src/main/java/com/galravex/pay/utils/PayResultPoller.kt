/*
 * Polls the postback endpoint for one order on a schedule measured from its start and turns the
 * outcome into at most one success or failure callback. startLadder registers a Task and schedules
 * tier 0. Each tier runs on the main looper and sends one postback, and its response handler
 * delivers success, retries once, or schedules the next tier. Every step rechecks the Task's
 * cancelled flag and terminalOrders, so a cancelled or finished order stops wherever it is.
 */
package com.galravex.pay.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.pay.request.PayPostbackRequest
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.db.pay.PayOrderSql
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.pay.GMPayManager
import com.galravex.pay.bean.PayResponseBean
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * 支付结果轮询器：按阶梯间隔多次调用 postback，直到返回 status=success 或各档用尽后回调支付失败。
 *
 * 阶梯相对 [startLadder] 调用时刻：0s、5s、1min、5min、15min。
 * 每一档 postback 失败（defeat）会立即重试一次，仍失败或回包非 success 则进入下一档；最后一档失败则回调支付失败。
 *
 * [deliverSuccess] 会删除本地 pay_order 记录，[deliverFailure] 不删除。
 *
 * 防重复：对订单号维护本次进程内终态集合，先到先得；重复 [startLadder] 会先取消旧任务。
 */
object PayResultPoller {

    private const val TAG = "GMPAY"

    /** 各档相对轮询开始的毫秒：`0s, 5s, 1min, 5min, 15min` */
    private val TIER_DELAYS_MS = longArrayOf(
        0L,
        5 * 1000L,
        60 * 1000L,
        5 * 60 * 1000L,
        15 * 60 * 1000L,
    )

    /**
     * Tiers and all postback responses run through this handler, so the step methods below execute
     * on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * One Task per order; startLadder replaces an existing entry, and only cancelInternal removes
     * entries.
     */
    private val activeTasks = ConcurrentHashMap<String, Task>()

    /** 已终态订单号，逻辑回调只触发一次 */
    private val terminalOrders = Collections.synchronizedSet(HashSet<String>())

    /**
     * cancelled lets responses to an already sent request be ignored once the Task is cancelled or
     * replaced; pendingRunnable keeps the queued tier so cancelInternal can remove it.
     */
    private class Task(
        val orderId: String,
        val payType: Int,
        val startAtMs: Long,
        var cancelled: Boolean = false,
        var tierIndex: Int = 0,
        var pendingRunnable: Runnable? = null,
    )

    /**
     * 取消指定订单的轮询任务（不触发 PayCallback，不删除本地订单）。
     */
    @JvmStatic
    fun cancel(orderId: String) {
        if (orderId.isBlank()) return
        cancelInternal(orderId)
        Log.i("SDKConfigure", "$TAG cancel order=$orderId")
    }

    /**
     * 取消全部轮询任务。
     */
    @JvmStatic
    fun cancelAll() {
        // Copied first because cancelInternal removes entries from this map.
        val keys = activeTasks.keys.toList()
        keys.forEach { cancelInternal(it) }
        Log.i("SDKConfigure", "$TAG cancelAll size=${keys.size}")
    }

    private fun cancelInternal(orderId: String) {
        val task = activeTasks.remove(orderId) ?: return
        task.cancelled = true
        // Removing the Runnable stops only a tier not yet started; a sent postback still answers,
        // and the cancelled checks then drop that answer.
        task.pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        task.pendingRunnable = null
    }

    /**
     * 支付成功：停止轮询；调用 [GMPayManager.paySuccessCallback]。
     * 同步删除 pay_order 本地记录。
     *
     * @return true 表示本次成功回调已投递；false 表示该订单已终态，未重复投递。
     */
    @JvmStatic
    fun deliverSuccess(orderId: String, payType: Int): Boolean {
        if (orderId.isBlank()) return false
        // Marking happens first, so when success and failure race for one order only the first
        // caller delivers; the order then stays terminal for the life of the process.
        if (!markTerminal(orderId)) {
            Log.d(TAG, "deliverSuccess ignore duplicate order=$orderId")
            return false
        }
        cancelInternal(orderId)
        GMPayManager.paySuccessCallback(payType, orderId)
        PayOrderSql.delete(orderId)
        Log.i("SDKConfigure", "$TAG deliverSuccess order=$orderId payType=$payType")
        return true
    }

    /**
     * 未成功：停止轮询；调用 [GMPayManager.payErrorCallback]。
     * 不删除 order 记录。
     *
     * @return true 表示本次失败回调已投递；false 表示该订单已终态，未重复投递。
     */
    @JvmStatic
    fun deliverFailure(orderId: String, errorMsg: String): Boolean {
        if (orderId.isBlank()) return false
        if (!markTerminal(orderId)) {
            Log.d(TAG, "deliverFailure ignore duplicate order=$orderId")
            return false
        }
        cancelInternal(orderId)
        GMPayManager.payErrorCallback(errorMsg)
        Log.i("SDKConfigure", "$TAG deliverFailure order=$orderId msg=$errorMsg")
        return true
    }

    /**
     * 开始对订单按阶梯轮询 postback 结果，允许内部多次 postback。
     *
     * @param orderId 商户订单号，须非空
     * @param payType 支付类型，成功时回传给 [GMPayManager.paySuccessCallback]
     */
    @JvmStatic
    fun startLadder(orderId: String, payType: Int) {
        if (orderId.isBlank()) {
            Log.w("SDKConfigure", "$TAG startLadder skip blank order")
            return
        }
        // Because terminal orders are never cleared, a finished order cannot be polled again in
        // this process.
        if (terminalOrders.contains(orderId)) {
            Log.d(TAG, "startLadder ignore terminal order=$orderId")
            return
        }
        // Cancels any previous Task for this order so its queued tier and late responses are
        // dropped.
        cancelInternal(orderId)
        val task =
            Task(
                orderId = orderId,
                payType = payType,
                startAtMs = System.currentTimeMillis(),
            )
        activeTasks[orderId] = task
        Log.i("SDKConfigure", "$TAG startLadder order=$orderId payType=$payType")
        scheduleTier(task, 0)
    }

    private fun scheduleTier(task: Task, tierIndex: Int) {
        if (task.cancelled || terminalOrders.contains(task.orderId)) return
        if (tierIndex < 0 || tierIndex >= TIER_DELAYS_MS.size) return

        val target = TIER_DELAYS_MS[tierIndex]
        val elapsed = System.currentTimeMillis() - task.startAtMs
        // Measured from startAtMs, not from the previous tier: scheduling tier 2 (60000 ms) 7000
        // ms after start gives 53000 ms; if retries already ran past the target, delay is 0.
        val delay = (target - elapsed).coerceAtLeast(0L)
        val runnable =
            Runnable {
                // Cleared on firing so a later cancel does not try to remove a Runnable that
                // already ran.
                task.pendingRunnable = null
                executeTier(task, tierIndex)
            }
        task.pendingRunnable = runnable
        mainHandler.postDelayed(runnable, delay)
        Log.d(TAG, "scheduleTier order=${task.orderId} tier=$tierIndex delay=${delay}ms")
    }

    private fun executeTier(task: Task, tierIndex: Int) {
        if (task.cancelled || terminalOrders.contains(task.orderId)) return
        Log.d(TAG, "executeTier order=${task.orderId} tier=$tierIndex")
        requestPostback(task, tierIndex, isRetry = false)
    }

    private fun requestPostback(task: Task, tierIndex: Int, isRetry: Boolean) {
        if (task.cancelled || terminalOrders.contains(task.orderId)) return
        // Both outcomes are reposted to mainHandler so their handling runs on the main thread.
        PayPostbackRequest.instance.postback(
            task.orderId,
            object : AbsBaseRequest.CallBack<ResponseBean<PayResponseBean>>() {
                override fun onRequestSuccess(data: ResponseBean<PayResponseBean>?) {
                    mainHandler.post { handlePostbackSuccess(task, tierIndex, data) }
                }

                override fun onRequestDefeat(data: ResponseBean<*>?) {
                    mainHandler.post {
                        handlePostbackDefeat(task, tierIndex, isRetry, data?.msg)
                    }
                }
            }
        )
    }

    private fun handlePostbackSuccess(
        task: Task,
        tierIndex: Int,
        data: ResponseBean<PayResponseBean>?
    ) {
        if (task.cancelled || terminalOrders.contains(task.orderId)) return
        val status = data?.data?.status
        // A null body, null data or any other status counts as unpaid and moves to the next tier
        // without a retry.
        if (status == "success") {
            deliverSuccess(task.orderId, task.payType)
            return
        }
        // 回包但未成功：不重试，直接进入下一档
        Log.d(
            TAG,
            "postback non-success order=${task.orderId} status=$status tier=$tierIndex"
        )
        advanceOrFail(task, tierIndex)
    }

    private fun handlePostbackDefeat(task: Task, tierIndex: Int, isRetry: Boolean, msg: String?) {
        if (task.cancelled || terminalOrders.contains(task.orderId)) return
        Log.d(
            TAG,
            "postback defeat order=${task.orderId} tier=$tierIndex retry=$isRetry msg=$msg"
        )
        // One immediate retry per tier on defeat, so the five tiers make at most ten postback
        // requests.
        if (!isRetry) {
            requestPostback(task, tierIndex, isRetry = true)
        } else {
            advanceOrFail(task, tierIndex)
        }
    }

    private fun advanceOrFail(task: Task, tierIndex: Int) {
        if (task.cancelled || terminalOrders.contains(task.orderId)) return
        val next = tierIndex + 1
        // After the last tier, index 4, next equals the array size and the order fails with the
        // xqhy_pay_fail string looked up by name.
        if (next < TIER_DELAYS_MS.size) {
            scheduleTier(task, next)
        } else {
            deliverFailure(
                task.orderId,
                conversion(SDKContextHolder.getContext(), "xqhy_pay_fail")
            )
        }
    }

    /** @return true 表示首次写入终态成功，可执行回调；false 表示该订单已终态，不可再投递 */
    private fun markTerminal(orderId: String): Boolean = terminalOrders.add(orderId)
}
