/*
 * Runs named periodic jobs on one daemon thread, so runs never overlap and a long run delays every
 * other job. The map holds each job's future under its name, and adding a job under a name already
 * in use cancels the old one first.
 */
package com.galravex.lib.global

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 全局定时任务管理：按名称管理周期任务，同名任务只保留一个。
 */
object GlobalTimerManager {

    private const val TAG = "GlobalTimerManager"

    /**
     * A daemon thread, so the timer never keeps the process's JVM alive on its own.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, TAG).apply { isDaemon = true }
    }

    private val tasks = ConcurrentHashMap<String, ScheduledFuture<*>>()

    /**
     * 任务是否在运行
     */
    fun isTaskScheduled(name: String): Boolean {
        val future = tasks[name] ?: return false
        return !future.isCancelled && !future.isDone
    }

    /**
     * 添加周期任务，同名任务先取消
     *
     * @param initialDelay 首次延迟（秒）
     * @param period 间隔（秒）
     */
    fun addPeriodicTask(name: String, initialDelay: Long, period: Long, task: () -> Unit) {
        cancelTask(name)
        // The delay counts from the end of each run, so a job that runs 10 s with a period of 60
        // starts every 70 s.
        tasks[name] = executor.scheduleWithFixedDelay({
            // An exception would stop every later run of a scheduled task, so it is only logged.
            try {
                task()
            } catch (e: Throwable) {
                Log.e(TAG, "$name 执行异常: $e")
            }
        }, initialDelay, period, TimeUnit.SECONDS)
        Log.d(TAG, "$name 开始")
    }

    /**
     * 取消任务；任务可以在自己的执行中取消自己
     */
    fun cancelTask(name: String) {
        val future = tasks.remove(name) ?: return
        // cancel(false) lets a run in progress finish, which is what allows a task to cancel
        // itself from inside its own run.
        future.cancel(false)
        Log.d(TAG, "$name 取消")
    }
}
