/*
 * Drives the SDK's account screens under Robolectric. Each test calls an SDKLoginManager entry
 * point, takes the activity the SDK started from the application's started-activity queue, builds
 * it, types into its fields and clicks its buttons, then checks callbacks, toasts and shared
 * preferences. Setup starts a StandInServer holding one account for appId and points that app's
 * domain config at it. It also resets the static login and log-off state, then runs
 * SDKConfigure.init until USE_LOGIN becomes 1. Every test therefore starts from a configured but
 * signed-out SDK. The success and defeat fields hold the last ILoginCallback answer and are what
 * most waits poll.
 */
package com.galravex.login.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.LoginConstants
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.callback.IClickAccountLogOffCallback
import com.galravex.login.callback.IExitGameRequestLogOffCallback
import com.galravex.login.callback.ILoginCallback
import com.galravex.login.callback.ILogoutCallback
import com.galravex.statistics.SDKConfigure
import com.hy.trading.TradingStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit

/** The account screens, opened from their SDKLoginManager entries, against the stand-in sign-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {

    private val appId = "app-screens"
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private lateinit var game: Activity
    /**
     * Set by loginSuccess; tests put it back to null before a second login so that the next wait
     * sees only the new answer.
     */
    private var success: LoginBean? = null
    /**
     * Keeps only the message of a loginDefeat; its code is dropped.
     */
    private var defeat: String? = null

    private val callback = object : ILoginCallback {
        override fun loginSuccess(data: LoginBean) {
            success = data
        }

        override fun loginDefeat(code: Int, msg: String) {
            defeat = msg
        }
    }

    @Before
    fun start() {
        TradingStandIn.server // a login also signs in at the exchange, whose base URL ApiUrls keeps from its first use
        val player = mapOf("password" to "secret1", "mobile" to "13900000001")
        server = StandInServer.start(mapOf(appId to mapOf("use_login" to 1, "accounts" to mapOf("player1" to player))))
        server.pointAt(GMSDKUtil.getDomainConfig(appId))
        SDKConstant.MAIN_APP_ID = appId
        // Forced to 0 first so that the wait after init sees the value init sets, not one left
        // behind by an earlier test.
        LoginConstants.USE_LOGIN = 0
        LoginConstants.isLogin = false
        // These statics outlive a single test in the same process, so the log-off flag and both
        // log-off callbacks are cleared before every test.
        SDKLoginManager.setAccountLogOffing(0)
        SDKLoginManager.setClickAccountLogOffCallback(null)
        SDKLoginManager.setExitGameRequestLogOffCallback(null)
        SDKConfigure.init(app, appId, "ch-1")
        waitFor { LoginConstants.USE_LOGIN == 1 }
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls up to 500 times, draining the main looper before each check and sleeping 10 ms after
     * it, so network replies posted to the main thread get handled. After about 5 s it returns
     * without failing, which leaves the following assertion to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** The next screen of that class the SDK started, built and shown. */
    private fun <T : Activity> screen(type: Class<T>): T {
        var intent: Intent? = null
        waitFor {
            // nextStartedActivity removes intents in start order and returns null once the queue
            // is empty, so generateSequence drains it. Intents for other classes are discarded,
            // and if none matches, the next poll looks again.
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            intent != null
        }
        // If the wait timed out, intent is still null and the !! throws here.
        return Robolectric.buildActivity(type, intent!!).setup().get()
    }

    /**
     * ProxyUtils.getControl turns a view id name into its id at run time; the !! makes a missing
     * view fail the test at once.
     */
    private fun <T : View> Activity.view(id: String): T = findViewById<T>(ProxyUtils.getControl(this, id))!!

    private fun Activity.type(id: String, text: String) = view<EditText>(id).setText(text)

    private fun Activity.click(id: String) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // past the click throttle
        view<View>(id).performClick()
    }

    /**
     * Opens the password screen through SDKLoginManager.login and submits player1 with the given
     * password. Returns as soon as either callback has fired, leaving the screen open so a test
     * can submit again.
     */
    private fun passwordLogin(password: String = "secret1"): PasswordLoginActivity {
        SDKLoginManager.login(game, "game-1", "ch-1", callback)
        val screen = screen(PasswordLoginActivity::class.java)
        screen.type("et_account", "player1")
        screen.type("et_password", password)
        screen.click("btn_login")
        waitFor { success != null || defeat != null }
        return screen
    }

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun passwordLoginRefusesAWrongPasswordThenLogsInWithTheRightOne() {
        val screen = passwordLogin("wrong")
        // A refused login must send the server's message both to loginDefeat and to a toast.
        assertEquals("账号或密码错误", defeat)
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        // An empty password is refused by the screen itself with a toast, before any request is
        // made.
        screen.type("et_password", "")
        screen.click("btn_login")
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        screen.type("et_password", "secret1")
        screen.click("btn_login")
        waitFor { success != null }
        assertEquals("player1", success!!.username)
        // A success both marks the SDK as signed in and finishes the screen.
        assertTrue(LoginConstants.isLogin() && screen.isFinishing)
        // The password that was typed is kept in the sp_account preferences under "password".
        assertEquals("secret1", prefs("sp_account").getString("password", null))
    }

    @Test
    fun autoLoginUsesTheStoredTokenAndOpensPasswordLoginWhenItIsRefused() {
        passwordLogin()
        success = null
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "shopping list")) // not a box app: the clipboard is no token
        SDKLoginManager.autoLogin(game, "game-1", "ch-1", callback)
        // The first autoLogin uses the token saved by the preceding password login and succeeds
        // for the same account.
        screen(AutoLoginActivity::class.java)
        waitFor { success != null }
        assertEquals("player1", success!!.username)
        // The clipboard is left as it was.
        assertEquals("shopping list", clipboard.primaryClip!!.getItemAt(0).text)

        success = null
        // Replacing X-Token in xqhy_sp_login with a value the server does not know makes the next
        // autoLogin be refused.
        prefs("xqhy_sp_login").edit().putString("X-Token", "stale").commit()
        SDKLoginManager.autoLogin(game, "game-1", "ch-1", callback)
        val auto = screen(AutoLoginActivity::class.java)
        screen(PasswordLoginActivity::class.java)
        // A refusal hands over to the password screen, closes the auto-login screen, fires no
        // success and deletes the saved token.
        assertTrue(auto.isFinishing)
        assertNull(success)
        assertNull(prefs("xqhy_sp_login").getString("X-Token", null))
    }

    /**
     * Reads the code the server issued for mobile from its /sms/ path. Any IOException, such as
     * before a code exists, becomes an empty string so the caller's wait keeps polling.
     */
    private fun sms(mobile: String) = try {
        URL(server.url() + "/sms/" + mobile).readText()
    } catch (e: IOException) {
        ""
    }

    @Test
    fun forgottenPasswordTakesTheSmsCodeThenANewPassword() {
        SDKLoginManager.login(game, "game-1", "ch-1", callback)
        val login = screen(PasswordLoginActivity::class.java)
        login.type("et_account", "player1")
        // The account is filled in before the forgotten-password link is tapped. The code then
        // goes to 13900000001, the mobile that setup registers for player1.
        login.click("tv_forget_password")
        val verification = screen(VerifitionActivity::class.java)
        verification.click("btn_send_code")
        var code = ""
        // Assigning inside the lambda keeps the last code read, for typing once the wait ends.
        waitFor { code = sms("13900000001"); code.isNotEmpty() }
        verification.type("et_code", code)
        verification.click("btn_next")
        val newPassword = screen(SetNewPasswordActivity::class.java)
        newPassword.type("et_password", "secret2")
        newPassword.type("et_password_again", "secret3")
        newPassword.click("btn_confirm")
        // A second entry that differs from the first is refused with a toast, and the new-password
        // screen stays open.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        newPassword.type("et_password_again", "secret2")
        newPassword.click("btn_confirm")
        // Once the change is accepted the screen finishes and the test goes back to the login
        // screen, still open, which now takes secret2.
        waitFor { newPassword.isFinishing }

        login.type("et_password", "secret2")
        login.click("btn_login")
        waitFor { success != null }
        assertEquals("player1", success!!.username)
    }

    @Test
    fun accountCentreShowsTheBoundPhoneAndLogsOut() {
        var loggedOut = false
        // Registered before the login so the logout from the account centre can be observed.
        SDKLoginManager.addLogoutCallback(object : ILogoutCallback {
            override fun logout() {
                loggedOut = true
            }
        })
        passwordLogin()
        SDKLoginManager.gameAccount(game)
        val centre = screen(AccountActivity::class.java)
        // The centre shows the mobile of the account that is signed in.
        assertEquals("手机号：13900000001", centre.view<TextView>("tv_phone").text.toString())
        centre.click("btn_logout")
        assertTrue(loggedOut && centre.isFinishing)
        assertFalse(LoginConstants.isLogin)
    }

    @Test
    fun logOffFromMoreAsksTheGameThenSendsTheRequest() {
        var exited = false
        SDKLoginManager.setClickAccountLogOffCallback(object : IClickAccountLogOffCallback {
            // Answers the log-off tap by calling checkAccountLogOff straight away, so the flow
            // goes on without a pause on the game side.
            override fun clickAccountLogOff() = SDKLoginManager.checkAccountLogOff()
        })
        SDKLoginManager.setExitGameRequestLogOffCallback(object : IExitGameRequestLogOffCallback {
            override fun exitGame() {
                exited = true
            }
        })
        passwordLogin()
        SDKLoginManager.gameAccount(game)
        screen(AccountActivity::class.java).click("tv_more")
        screen(MoreActivity::class.java).click("tv_account_log_off")
        // Reaches the log-off screen through the account centre and then More.
        screen(AccountLogOffActivity::class.java).click("btn_log_off")
        waitFor { exited }
        // After exitGame, getAccountLogOffing reads 1 and the SDK is signed out.
        assertEquals(1, SDKLoginManager.getAccountLogOffing())
        assertFalse(LoginConstants.isLogin)
    }
}
