/*
 * Drives StatisManager and StatisInternal against a StandInServer and checks what lands in
 * LogServiceStandIn's log stores or in the StatisticsSql table. Before each test, the server is
 * started with a rule answer per app, app is made the main app, and its init runs until its
 * statistics URL points at the server's port. After each test, stop ends the game, blanks the
 * statistics URLs and stops the server, so the next init has to fetch fresh credentials. Logs are
 * matched by parsing each one's "event" JSON and comparing its name. Every wait idles the main
 * looper, because SDK callbacks are posted there.
 */
package com.galravex.statistics

import com.galravex.lib.GMSDKUtil
import com.galravex.lib.bean.InitParameter
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.statistics.StatisticsSql
import com.galravex.statistics.bean.RoleStatisBean
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.LogServiceStandIn
import standin.StandInServer

/** StatisManager's events from the SDK's init to the stand-in's statistics log store. */
@RunWith(RobolectricTestRunner::class)
class StatisManagerTest {

    private val app = "7001"
    private val txApp = "7002"
    /**
     * Default store read by events(); the batch test reads "statistics-topic" instead.
     */
    private val store = "statistics_log"
    private lateinit var server: StandInServer
    /**
     * Passed to enterGame; its role_id "r1" is expected back in the game_duration properties.
     */
    private val role = RoleStatisBean().apply { role_id = "r1"; server_id = "s1"; job_id = "j1"; role_level = "3" }

    @Before
    fun start() {
        // The rule answers differ per app: app's duration_period of 2 is the duration the
        // game_duration test expects, and txApp answers with a platform value. txApp is also the
        // app whose events the batch test finds in "statistics-topic".
        server = StandInServer.start(mapOf(app to mapOf("duration_period" to 2), txApp to mapOf("platform" to "tencent")))
        // Set before init so that app is the main app for every event sent without an explicit app
        // id.
        SDKConstant.MAIN_APP_ID = app
        init(app)
    }

    @After
    fun stop() {
        StatisManager.exitGame()
        // a later init starts like a fresh one: no statistics credentials until its token
        listOf(app, txApp).forEach { GMSDKUtil.getStatisticParameter(it)?.statisticsUrl = "" }
        server.stop()
    }

    private fun init(appId: String) {
        // Routes this app's domain config to the server before init, otherwise init would ask the
        // real hosts.
        server.pointAt(GMSDKUtil.getDomainConfig(appId))
        SDKConfigure.init(RuntimeEnvironment.getApplication(), appId, "channel-7")
        // Init counts as done only once the statistics URL ends with the server's port, which
        // means the token answer has been applied; the Boolean is not checked here, so a slow init
        // surfaces later as a failed assertion.
        waitFor { GMSDKUtil.getStatisticParameter(appId)?.statisticsUrl?.endsWith(":${server.port()}") == true }
    }

    /**
     * Polls seconds * 100 times at 10 ms, so the default 5 gives 500 rounds, about 5 s. The main
     * looper is idled between checks so posted callbacks can run. Returns false on timeout and
     * leaves the assertion to the caller.
     */
    private fun waitFor(seconds: Int = 5, condition: () -> Boolean): Boolean {
        for (i in 0 until seconds * 100) {
            if (condition()) return true
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        return false
    }

    /**
     * A log without an "event" key parses as "{}", whose name is "", so it never matches.
     */
    private fun events(name: String, store: String = this.store) =
        LogServiceStandIn.logs(store).filter { JSONObject(it["event"] ?: "{}").optString("name") == name }

    /**
     * A pv carrying this page name serves as a marker: events sent before it should have arrived
     * by the time it shows up.
     */
    private fun pageSeen(page: String) = waitFor { events("pv").any { it["properities"]!!.contains(page) } }

    @Test
    fun namedEventGoesOutAtOnceWithAppIdUserAndProperties() {
        StatisManager.setLogin("u1", mapOf<String, Any>("vip" to 2))
        // setLogin's event goes straight to the default store, with no batch in between.
        assertTrue(waitFor { events("user_login").isNotEmpty() })
        // single() also fails if the login was sent twice.
        val log = events("user_login").single()
        assertEquals(app, log["appid"])
        assertEquals("u1", JSONObject(log["user"]!!).getString("id"))
        assertEquals(2, JSONObject(log["properities"]!!).getInt("vip"))
    }

    @Test
    fun otherEventIsStoredThenSentInABatchAndDeleted() {
        // Inits txApp on top of app, so two apps are live in the SDK.
        init(txApp)
        StatisManager.setOnEvent("open_shop", txApp, mapOf<String, Any>("shop" to "weapons"))
        // Checked right after the call: the event is already a row in the table before any send
        // has happened.
        assertTrue(StatisticsSql.query(txApp) >= 1)
        assertTrue(waitFor { events("open_shop", "statistics-topic").isNotEmpty() })
        // The count falls back to 0 only once the batch has been sent and its rows deleted.
        assertTrue(waitFor { StatisticsSql.query(txApp) == 0 })
        assertTrue(events("open_shop", "statistics-topic").single()["properities"]!!.contains("weapons"))
    }

    @Test
    fun failedSendIsStoredWithDeviceNetTypeAndVersions() {
        // Every send to the log host now fails with 500, so the pv can only end up as a stored
        // row.
        server.down("galravex.log.aliyuncs.com.localhost", 500)
        StatisManager.setAccessPage(mapOf<String, Any>("page" to "shop"), app)
        var row: JSONObject? = null
        assertTrue(waitFor {
            // queryReportData answers through a callback, so each poll rescans all rows for one
            // whose info JSON holds a pv event.
            StatisticsSql.queryReportData(null, app) { rows -> row = rows.map { JSONObject(it.info!!) }.firstOrNull { it.optJSONObject("event")?.optString("name") == "pv" } }
            row != null
        })
        // The key is used as the assertion message, so a failure names the field that is missing.
        for (key in listOf("device", "net_type", "sdk_ver", "app_ver", "channel")) assertTrue(key, row!!.has(key))
    }

    @Test
    fun enterGameWithoutUserIdSendsNothing() {
        StatisManager.enterGame(role, app)
        StatisManager.setAccessPage(mapOf<String, Any>("page" to "after-enter"), app)
        // Seeing the later pv proves that delivery has caught up, so the empty game_login check
        // below means nothing was sent, not merely that it has not arrived yet.
        assertTrue(pageSeen("after-enter"))
        assertTrue(events("game_login").isEmpty())
    }

    @Test
    fun gameDurationFollowsThePeriodOfTheRuleAnswer() {
        StatisManager.setLogin("u2", app)
        StatisManager.enterGame(role, app)
        assertTrue(waitFor { events("game_login").isNotEmpty() })
        // With duration_period 2 the first game_duration should come within 4 s and report a
        // duration of 2.
        assertTrue(waitFor(4) { events("game_duration").isNotEmpty() })
        val properties = JSONObject(events("game_duration").first()["properities"]!!)
        assertEquals(2, properties.getInt("duration"))
        assertEquals("r1", properties.getString("role_id"))
    }

    @Test
    fun deviceLoginGoesOutOncePerAppWhicheverStartComesLast() {
        // app's own device_login comes from the init in start.
        assertTrue(waitFor { events("device_login").isNotEmpty() })
        val other = "7003"
        // The extra app counts as authorised and shares app's statistics parameter, so its logs go
        // to the same server.
        GMSDKUtil.initParameterMap[other] = InitParameter(other).apply { isAuthSuc = true }
        GMSDKUtil.putStatisticParameter(other, GMSDKUtil.getStatisticParameter(app)!!)
        // With the IP and OAID callbacks marked as not yet arrived, the first auth for other must
        // not send anything.
        SDKConfigure.mIPHasCallback = false
        SDKConfigure.mOAIDHasCallback = false
        StatisInternal.setDeviceStartAuth(other)
        SDKConfigure.mIPHasCallback = true
        // IP and then OAID arrive, followed by a second auth for other and a repeated auth for
        // app. Exactly one more device_login is expected, for other only, whichever of the three
        // arrived last.
        StatisInternal.setDeviceStartIP()
        SDKConfigure.mOAIDHasCallback = true
        StatisInternal.setDeviceStartOAID()
        StatisInternal.setDeviceStartAuth(other)
        StatisInternal.setDeviceStartAuth(app)
        StatisManager.setAccessPage(mapOf<String, Any>("page" to "after-start"), app)
        assertTrue(pageSeen("after-start") && waitFor { events("device_login").size == 2 })
        // The order is app (sent at init) and then other.
        assertEquals(listOf(app, other), events("device_login").map { it["appid"] })
    }

    @Test
    fun unauthorisedSendRefreshesTheStatisticsToken() {
        val oldKey = GMSDKUtil.getStatisticParameter(app)!!.aliYunAccessKeyId
        // The log service now refuses the current access key, so the next send fails as
        // unauthorised.
        LogServiceStandIn.expireCredentials()
        StatisManager.setAccessPage(mapOf<String, Any>("page" to "expired"), app)
        // The refresh counts as done once the access key id has changed.
        assertTrue(waitFor { GMSDKUtil.getStatisticParameter(app)!!.aliYunAccessKeyId != oldKey })
        assertNotEquals(oldKey, GMSDKUtil.getStatisticParameter(app)!!.aliYunAccessKeyId)
        StatisManager.setAccessPage(mapOf<String, Any>("page" to "renewed"), app)
        // A send made after the refresh reaches the store with the new credentials.
        assertTrue(pageSeen("renewed"))
    }
}
