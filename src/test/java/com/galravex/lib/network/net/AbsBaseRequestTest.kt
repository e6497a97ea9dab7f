package com.galravex.lib.network.net

import app.stats.request.SdkRuleRequest
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.bean.ReserveDomainParameter
import com.galravex.lib.network.net.bean.ResponseBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import java.net.InetAddress
import java.net.ServerSocket

/** SdkRuleRequest sent as the SDK's init sends it, against the stand-in's rule server. */
@RunWith(RobolectricTestRunner::class)
class AbsBaseRequestTest {

    /**
     * The typed callback's target type. The answer's data maps onto these fields, and an absent
     * field stays false, as app-b's statistics shows.
     */
    class Rules {
        var statistics: Boolean = false
        var login: Boolean = false
    }

    /**
     * Holds whichever callback fired; rules() stops waiting as soon as either field is set.
     */
    private class Result {
        var success: ResponseBean<Rules>? = null
        var defeat: ResponseBean<*>? = null
    }

    private lateinit var server: StandInServer
    private val path = "/api/v1/app/sdkRule"

    @Before
    fun start() {
        // app-a's rules set statistics and app-b's set login. app-x is configured here but unknown
        // to the server, which answers it with body code 403.
        server = StandInServer.start(mapOf("app-a" to mapOf("statistics" to true), "app-b" to mapOf("login" to true)))
        for (appId in listOf("app-a", "app-b", "app-x")) {
            // No reserve domains: an init in an earlier test may have left some
            GMSDKUtil.putReserveDomainParameter(GMSDKUtil.getDomainType(appId), ReserveDomainParameter())
            GMSDKUtil.getDomainConfig(appId).apply {
                appraisalUrl = server.url()
                // The backup reaches the same server through the IP, so a retry shows up
                // separately from the main attempt in the request log.
                appraisalBackUpURL = server.url("127.0.0.1")
            }
        }
    }

    @After
    fun stop() = server.stop()

    private fun rules(appId: String): Result {
        val result = Result()
        SdkRuleRequest(appId).apply {
            setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<Rules>>() {
                override fun onRequestSuccess(data: ResponseBean<Rules>?) {
                    result.success = data
                }

                override fun onRequestDefeat(responseBean: ResponseBean<*>?) {
                    result.defeat = responseBean
                }
            })
            sendPostRequest(mutableMapOf("sdk_ver" to "1"))
        }
        // Polls at most 500 times at 10 ms. On timeout both fields stay null and the caller's
        // asserts fail.
        for (i in 0 until 500) {
            if (result.success != null || result.defeat != null) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        return result
    }

    @Test
    fun typedCallBackGetsTheRulesOfTheAppInTheHeader() {
        // Same path, different app: app-b gets login true and leaves statistics at its default
        // false.
        assertEquals(true, rules("app-a").success?.data?.statistics)
        val b = rules("app-b").success!!
        assertEquals(200, b.code)
        assertEquals(true, b.data!!.login)
        assertEquals(false, b.data!!.statistics)
    }

    @Test
    fun defeatOnBodyCodeAndOnStatusWithoutRetryAfter4xx() {
        // The 403 arrives in the body of a normal answer. The 404 is an HTTP status from
        // localhost. The two logged requests, both to localhost, show that no 4xx answer goes on
        // to the backup.
        assertEquals(403, rules("app-x").defeat?.code)
        server.down("localhost", 404)
        assertEquals(404, rules("app-a").defeat?.code)
        assertEquals(listOf("POST localhost $path", "POST localhost $path"), server.requests())
    }

    @Test
    fun retriesOnceOnBackupHostAfter5xxAndRefusedConnection() {
        server.down("localhost", 503)
        assertEquals(true, rules("app-a").success?.data?.statistics)
        assertEquals(listOf("POST localhost $path", "POST 127.0.0.1 $path"), server.requests())

        // With both hosts failing, the main and backup attempts add two more requests, four in
        // all, and the backup's 502 reaches the defeat callback.
        server.down("127.0.0.1", 502)
        assertEquals(502, rules("app-a").defeat?.code)
        assertEquals(4, server.requests().size)

        server.up("127.0.0.1")
        // Binds a socket and closes it again to get a port with nothing listening. A refused
        // connection on the main URL also falls back to the backup host.
        val closed = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        GMSDKUtil.getDomainConfig("app-a").appraisalUrl = "https://localhost:$closed"
        assertEquals(true, rules("app-a").success?.data?.statistics)
        assertTrue(server.requests().last() == "POST 127.0.0.1 $path")
    }
}
