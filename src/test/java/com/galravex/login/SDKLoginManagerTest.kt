/*
 * Runs SDKLoginManager end to end against a local sign-in server for one app id with login and
 * one-click login enabled. start() points the domain config at the server, resets the login flags
 * and runs SDKConfigure.init. It then waits until the init has set USE_LOGIN to 1 before building
 * a game activity. Every entry reports through the shared callback into success or defeat, and
 * tests poll with waitFor, which idles the main looper so posted callbacks can run.
 */
package com.galravex.login

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Button
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpRequestHelper
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.bean.LoginBean
import com.galravex.login.callback.IIdentificationCallback
import com.galravex.login.callback.ILoginCallback
import com.galravex.login.callback.ILogoutCallback
import com.galravex.login.view.RealNameActivity
import com.galravex.statistics.SDKConfigure
import com.hy.trading.TradingStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandInServer

/** Login through one-click login, real-name and logout, against the stand-in sign-in server. */
@RunWith(RobolectricTestRunner::class)
class SDKLoginManagerTest {

    private lateinit var server: StandInServer
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var game: Activity
    /**
     * Both start out null in every test because JUnit creates a new instance for each one.
     */
    private var success: LoginBean? = null
    private var defeat: Int? = null

    private val callback = object : ILoginCallback {
        override fun loginSuccess(data: LoginBean) {
            success = data
        }

        override fun loginDefeat(code: Int, msg: String) {
            defeat = code
        }
    }

    @Before
    fun start() {
        TradingStandIn.server // a login also signs in at the exchange, whose base URL ApiUrls keeps from its first use
        server = StandInServer.start(mapOf("app-login" to mapOf("use_login" to 1, "one_click" to 1)))
        server.pointAt(GMSDKUtil.getDomainConfig("app-login"))
        SDKConstant.MAIN_APP_ID = "app-login"
        // Both flags are reset so the wait below sees the value set by this init, not one left
        // over from an earlier test.
        LoginConstants.isLogin = false
        LoginConstants.USE_LOGIN = 0
        SDKConfigure.init(app, "app-login", "ch-1")
        waitFor { LoginConstants.USE_LOGIN == 1 }
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() = server.stop()

    /**
     * Idles the main looper before each check and gives up silently after about five seconds; the
     * caller's asserts then fail.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun oneClickLogin(): LoginBean {
        SDKLoginManager.login(game, "game-1", "ch-1", callback)
        waitFor { success != null }
        return success!!
    }

    /**
     * Reads HttpRequestHelper's private static getHeaders by reflection, to see the X-Token that
     * later requests will carry.
     */
    @Suppress("UNCHECKED_CAST")
    private fun headers() = HttpRequestHelper::class.java.getDeclaredMethod("getHeaders")
        .apply { isAccessible = true }.invoke(null) as Map<String, String>

    @Test
    fun oneClickLoginEndsInLoginSuccessWithTheServersBean() {
        // A one-click login calls the yidunLogin endpoint, puts the bean's token into the X-Token
        // header and exposes the uid through LoginModuleService.
        val bean = oneClickLogin()
        assertEquals("13800000000", bean.mobile)
        assertEquals(1, bean.isReigster)
        assertEquals(bean.token, headers()["X-Token"])
        assertEquals(bean.uid, LoginModuleService().getUserId())
        assertTrue(LoginConstants.isLogin())
        assertTrue(server.requests().any { it.endsWith("/api/user/yidunLogin") })
    }

    @Test
    fun wrongChannelIdEndsInLoginDefeat() {
        // The channel id doesn't match the configured one, so the defeat with the params error
        // code comes at once, with no wait, and no one-click request is sent.
        SDKLoginManager.login(game, "game-1", "ch-other", callback)
        assertEquals(LoginConstants.LOGIN_PARAMS_ERROR_CODE, defeat)
        assertTrue(server.requests().none { it.contains("/api/user/yidun") })
    }

    @Test
    fun withoutLoginPermissionNoEntryRuns() {
        // Initialising the login module again with 0 turns login off. Every entry below then does
        // nothing: no callback, no started activity and no request.
        LoginModuleService().loginModuleInit(app, 0)
        SDKLoginManager.login(game, "game-1", "ch-1", callback)
        SDKLoginManager.autoLogin(game, "game-1", "ch-1", callback)
        SDKLoginManager.startAccountLogOff(game)
        SDKLoginManager.gameAccount(game)
        // waitFor { false } only runs the looper for the full five seconds, so a late callback
        // would still be caught.
        waitFor { false }
        assertNull(success ?: defeat)
        assertNull(shadowOf(game).nextStartedActivity)
        assertTrue(server.requests().none { it.contains("/api/user/yidun") })
    }

    @Test
    fun unverifiedUserGetsRealNameWhoseBindCallsIdentificationSuccess() {
        // The value -1 marks that identificationSuccess hasn't been called yet.
        var age = -1
        SDKLoginManager.setIdentificationCallback(object : IIdentificationCallback {
            override fun identificationSuccess(ageStatus: Int) {
                age = ageStatus
            }
        })
        // The login answers with ageStatus 0 and also starts RealNameActivity, whose intent is
        // taken here.
        assertEquals(0, oneClickLogin().ageStatus)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RealNameActivity::class.java.name, intent.component!!.className)
        // Gives the active shadow network the INTERNET capability, so the real-name screen sees a
        // connection before it is built.
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
        val screen = Robolectric.buildActivity(RealNameActivity::class.java, intent).setup().get()
        fun <T : View> view(name: String) = screen.findViewById<T>(ProxyUtils.getControl(screen, name))!!
        view<EditText>("et_account").setText("张三")
        view<EditText>("et_card").setText("110101199001011234")
        // Pressing bind sends the entered name and ID number. Success reports ageStatus 2 through
        // the identification callback and finishes the screen.
        view<Button>("btn_bind").performClick()
        waitFor { age != -1 }
        assertEquals(2, age)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun logoutClearsTokenAndPreferencesAndCallsBack() {
        var loggedOut = false
        SDKLoginManager.addLogoutCallback(object : ILogoutCallback {
            override fun logout() {
                loggedOut = true
            }
        })
        oneClickLogin()
        // No wait follows: logout() has already called back, removed X-Token from the headers,
        // emptied the login preferences and reset isLogin when it returns.
        SDKLoginManager.logout()
        assertTrue(loggedOut)
        assertNull(headers()["X-Token"])
        assertTrue(app.getSharedPreferences("xqhy_sp_login", Context.MODE_PRIVATE).all.isEmpty())
        assertTrue(!LoginConstants.isLogin)
    }
}
