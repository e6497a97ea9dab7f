/*
 * Counts seconds on a java.util.Timer thread and, at each limit, sends the handler what=1,
 * arg1=messageType, arg2=count. startTicking replaces any running timer; stopTimer cancels without
 * resetting tickCount, so restarting resumes the earlier count.
 */
package app.stats.timer

import android.os.Handler
import android.os.Message
import com.galravex.lib.GMSDKUtil
import com.galravex.statistics.StatisInternal
import java.util.Timer
import java.util.TimerTask

/**
 * 每秒计数一次，达到上报周期（默认 300 秒）后向 handler 发送消息并重新计数。
 */
class PeriodicTimer(private var handler: Handler, private var messageType: Int) {
    private var timer: Timer? = null
    private var task: TimerTask? = null
    internal var tickCount = 0

    fun stopTimer() {
        timer?.let {
            it.cancel()
            it.purge()
        }
        task?.let {
            it.cancel()
        }
    }

    fun startTicking() {
        stopTimer()
        timer = Timer()
        task = object : TimerTask() {
            override fun run() {
                tickCount++
                var limitTime = 300
                // The limit is reread every tick; a null or non-positive period keeps 300, while
                // 60 sends a message on the 60th tick.
                val initParameter = GMSDKUtil.getInitParameter(StatisInternal.mCurEnterGameAppId)
                val durationPeriod: Int? = initParameter?.durationPeriod
                if (durationPeriod != null && durationPeriod > 0) {
                    limitTime = durationPeriod
                }
                // Using >= means a limit lowered below the current count fires on the next tick,
                // e.g. count 100 and limit 60 sends arg2=101.
                if (tickCount >= limitTime) {
                    val message = Message()
                    message.what = 1
                    message.arg1 = messageType
                    message.arg2 = tickCount
                    handler.sendMessage(message)
                    tickCount = 0
                }
            }
        }
        timer!!.schedule(task, 1000L, 1000L)
    }
}
