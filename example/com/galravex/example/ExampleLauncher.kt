package com.galravex.example

import com.galravex.lib.GMSDKUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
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
            mapOf(GameActivity.APP_ID to mapOf<String, Any>("platform" to "aliyun", "duration_period" to 60))
        )
        server.pointAt(GMSDKUtil.getDomainConfig(GameActivity.APP_ID))
        try {
            val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
            waitFor { game.initResult != null }
            println("[example] init result: ${game.initResult}")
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
