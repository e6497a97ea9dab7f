package com.galravex.example

import com.galravex.lib.GMSDKUtil
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.LogServiceStandIn
import standin.StandInServer

/**
 * Runs the example game under Robolectric (its host here) against the stand-in server, which
 * knows the example's app id; GMSDKUtil's DomainConfig setting points the SDK at it.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {

    @Test
    fun run() {
        val server = StandInServer.start(
            mapOf(GameActivity.APP_ID to mapOf<String, Any>(
                "platform" to "aliyun", "duration_period" to 60,
                "net_permission" to 1, "rd_div" to 100, "crash_permission" to 1, "custom_exception_permission" to 1
            ))
        )
        server.pointAt(GMSDKUtil.getDomainConfig(GameActivity.APP_ID))
        try {
            val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
            waitFor { game.initResult != null }
            println("[example] init result: ${game.initResult}")
            // APM is ready once the requests made before its token are replayed to the log service
            waitFor { LogServiceStandIn.logs("apm_log").isNotEmpty() }
            game.reportError(IllegalStateException("example error"))
            waitFor { LogServiceStandIn.logs("apm_log").any { it["event_type"] == "custom_exception" } }
            LogServiceStandIn.logs("apm_log").forEach {
                val content = JSONObject(it["event_content"] ?: "{}")
                println("[log service] apm_log: ${it["event_type"]} ${content.optString("url", content.optString("error"))}")
            }
        } finally {
            server.stop()
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 1000) {
            if (condition()) return
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }
}
