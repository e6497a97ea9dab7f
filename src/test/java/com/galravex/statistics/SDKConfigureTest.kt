/*
 * Checks SDKConfigure.init against a StandInServer that knows only app 1001, with platform tencent
 * and duration_period 60. App 9999 has its domain pointed at the same server but no entry. The
 * init helper passes the application and channel-7. It then drains the main looper until the
 * result callback has fired and mIPHasCallback is set, giving up after about 5 s. It returns null
 * if no result arrived.
 */
package com.galravex.statistics

import org.robolectric.RuntimeEnvironment
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.bean.StatisticsParameter
import com.galravex.lib.constant.DeviceInfoConstant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer

/** The host's init against the stand-in's rule, IP and reserve services. */
@RunWith(RobolectricTestRunner::class)
class SDKConfigureTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start(mapOf("1001" to mapOf("platform" to "tencent", "duration_period" to 60)))
        listOf("1001", "9999").forEach { server.pointAt(GMSDKUtil.getDomainConfig(it)) }
    }

    @After
    fun stop() = server.stop()

    private fun init(appId: String): Boolean? {
        var result: Boolean? = null
        SDKConfigure.init(RuntimeEnvironment.getApplication(), appId, "channel-7") { result = it }
        for (i in 0 until 500) {
            // Waits on both flags because the result can arrive before the IP lookup ends, and the
            // IP is asserted afterwards.
            if (result != null && SDKConfigure.mIPHasCallback) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        return result
    }

    @Test
    fun initAuthorisesAKnownAppAndHandsOnItsRules() {
        assertEquals(true, init("1001"))
        assertTrue(SDKContextHolder.context != null)
        val parameter = GMSDKUtil.getInitParameter("1001")!!
        assertEquals("channel-7", parameter.channel)
        assertTrue(parameter.isAuthSuc)
        assertEquals(60, parameter.durationPeriod)
        assertEquals(StatisticsParameter.Platform.TENCENT, GMSDKUtil.getReportPlatform("1001"))
        // The IP lookup answer from the server ends up in DeviceInfoConstant.IPV6.
        assertEquals("127.0.0.1", DeviceInfoConstant.IPV6)
        assertTrue(SDKConfigure.mOAIDHasCallback)
    }

    @Test
    fun anUnknownAppStaysUnauthorisedAndStartsNothing() {
        assertEquals(false, init("9999"))
        assertFalse(GMSDKUtil.getInitParameter("9999")!!.isAuthSuc)
        // An unknown app still gets an init parameter, but it is not authorised and gets no
        // statistic parameter.
        assertNull(GMSDKUtil.getStatisticParameter("9999"))
    }
}
