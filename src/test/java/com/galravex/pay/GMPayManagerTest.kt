/*
 * Tests GMPayManager.getPayGame end to end under Robolectric. Setup starts an empty StandInServer,
 * points both pay base URLs of the main app's domain config at it, gives SDKContextHolder the
 * application and enables payment with onPayInit(1). payScreenClick builds the PayActivity the
 * game started, lays it out until the server's seven pay ways are listed, and clicks one. The
 * IPaySuccessCallback adds one line per answer to calls, which waits and assertions read in order.
 * Orders are also checked in the pay_order table through orders(). The server's request log shows
 * when the SDK polls /api/pay/postback.
 */
package com.galravex.pay

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.bean.PayBean
import com.galravex.pay.callback.IPaySuccessCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.PayServer
import standin.StandInServer
import java.util.concurrent.TimeUnit

/** Payment as a game starts it (GMPayManager.getPayGame), against the stand-in's billing server. */
@RunWith(RobolectricTestRunner::class)
class GMPayManagerTest {

    private lateinit var server: StandInServer
    private lateinit var game: Activity
    /**
     * Each line is space-separated, so word 1 of an "order" line is the order number: "order X 1
     * T1" gives X.
     */
    private val calls = mutableListOf<String>()
    private val callback = object : IPaySuccessCallback {
        override fun payResultSuccess(payType: Int, order: String) { calls += "paid $payType $order" }
        override fun payResultError(error: String) { calls += "payError $error" }
        override fun orderResultSuccess(order: String, payType: Int, ext: String) { calls += "order $order $payType $ext" }
        override fun orderResultError(error: String) { calls += "orderError $error" }
    }

    @Before
    fun start() {
        server = StandInServer.start(emptyMap())
        GMSDKUtil.getDomainConfig(SDKConstant.MAIN_APP_ID).apply { baseURLPay = server.url(); baseURLUnionPay = server.url() }
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        SDKContextHolder.context = game.application
        GMPayManager.onPayInit(1)
    }

    @After
    fun stop() = server.stop()

    private fun bean(roleName: String = "剑客", price: String = "6") = PayBean().apply {
        this.price = price; role_id = "r1"; role_name = roleName; server_id = "s1"; server_name = "一区"
        game_id = "g1"; props_name = "60元宝"; trade_no = "T1"; prodid = "p6"; userId = "u1"
    }

    /** Runs the main looper, moving its clock on by [step] ms a round, until [done]. */
    private fun await(step: Long = 0, done: () -> Boolean) {
        // Checks done before idling, and moves the looper clock on by step ms each round so
        // delayed posts such as poller tiers and countdowns run. After 600 rounds, about 6 s of
        // real time, it throws with the calls seen so far.
        for (i in 0 until 600) {
            if (done()) return
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS)
        }
        throw AssertionError("timed out; calls=$calls")
    }

    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    /**
     * Lists every order_no in pay_order. generateSequence stops at the first false moveToNext, and
     * use closes the cursor.
     */
    private fun orders(): List<String> = GmDatabaseHelper.openWritableDatabase()!!
        .rawQuery("select order_no from pay_order", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    /** Opens the pay screen, waits for the server's pay ways and clicks the one at [index]. */
    private fun payScreenClick(index: Int): PayActivity {
        GMPayManager.getPayGame(game, bean(), mapOf("channel" to "cn"), callback)
        val pay = next(game, PayActivity::class.java)
        val list = pay.findViewById<ViewGroup>(ProxyUtils.getControl(pay, "game_pay_rcy"))
        val root = pay.window.decorView
        await {
            // Rows are only added during layout, so the decor view is measured and laid out at
            // 1080 by 1920 every round until seven rows appear.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            list.childCount == 7
        }
        // Row 0 is Alipay; row 1 is the WeChat way used by the code-screen tests.
        assertEquals("支付宝", list.getChildAt(0).findViewById<TextView>(ProxyUtils.getControl(pay, "tv_pay_way_name")).text)
        Thread.sleep(500) // the SDK drops a click within 500 ms of the last one
        list.getChildAt(index).performClick()
        return pay
    }

    /** Alipay on a device: the stand-in's Alipay answers unpaid, so the poller asks the server. */
    private fun alipayOrder(): String {
        payScreenClick(0)
        await { calls.isNotEmpty() }
        val order = calls[0].split(" ")[1]
        // Alipay reports pay type 1 and passes on the bean's trade_no, T1.
        assertEquals("order $order 1 T1", calls[0])
        // The order row is written to pay_order before any payment result.
        assertEquals(listOf(order), orders())
        // Returns only after the poller's first postback request has reached the server.
        await { server.requests().contains("POST localhost /api/pay/postback") }
        return order
    }

    @Test
    fun withoutPayPermissionOnlyToasts() {
        // With payment turned off, getPayGame only shows a toast and starts no activity.
        GMPayManager.onPayInit(0)
        GMPayManager.getPayGame(game, bean(), callback)
        assertEquals("暂无支付权限，请联系运营开通", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun emptyRoleNameOrPriceDoesNotOpenThePayScreen() {
        GMPayManager.getPayGame(game, bean(roleName = ""), callback)
        // Both getPayGame overloads are covered: an empty role name or an empty price starts
        // nothing and calls nothing back.
        GMPayManager.getPayGame(game, bean(price = ""), mapOf("channel" to "cn"), callback)
        assertNull(shadowOf(game).nextStartedActivity)
        assertTrue(calls.isEmpty())
    }

    @Test
    fun pollerReportsSuccessAndDeletesTheRowOnceTheOrderIsPaid() {
        val order = alipayOrder()
        PayServer.markPaid(order)
        // Moving the clock 1 s per round lets the poller's next tier see the paid order; the
        // success also deletes the row.
        await(1000) { calls.size == 2 }
        assertEquals("paid 1 $order", calls[1])
        assertEquals(emptyList<String>(), orders())
    }

    @Test
    fun pollerReportsErrorAfterItsLastTier() {
        val order = alipayOrder()
        // Moving 30 s per round runs through every tier: exactly 5 postback requests, then an
        // error, with the row kept.
        await(30_000) { calls.size == 2 }
        assertEquals("payError 支付失败", calls[1])
        assertEquals(5, server.requests().count { it.endsWith("/api/pay/postback") })
        assertEquals(listOf(order), orders())
    }

    /** On an emulator WeChat pay goes to the QR-code screen, which polls the order every 10 s. */
    private fun codeOrder(): Pair<PayCodeActivity, String> {
        // A generic fingerprint makes the run count as an emulator, so the WeChat row leads to
        // PayCodeActivity.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic:15")
        val pay = payScreenClick(1)
        assertTrue(pay.isFinishing)
        val code = next(pay, PayCodeActivity::class.java)
        await { calls.isNotEmpty() }
        val order = calls[0].split(" ")[1]
        // The QR-code way reports pay type 4.
        assertEquals("order $order 4 T1", calls[0])
        assertNotNull(code.findViewById<ImageView>(ProxyUtils.getControl(code, "img_pay_code")).drawable)
        assertEquals("请使用微信扫一扫完成支付", code.findViewById<TextView>(ProxyUtils.getControl(code, "tv_pay_code_desc")).text)
        await(1000) { server.requests().contains("POST localhost /api/pay/postback") }
        val countdown = code.findViewById<TextView>(ProxyUtils.getControl(code, "tv_countdown")).text.toString()
        // The countdown must read between 100 and 119 seconds once the first poll has been sent.
        assertTrue(countdown, countdown.matches(Regex("1[01]\\d秒后二维码失效")))
        return code to order
    }

    @Test
    fun payCodeEndsInSuccessByThePostback() {
        val (code, order) = codeOrder()
        PayServer.markPaid(order)
        await(1000) { calls.size == 2 }
        assertEquals("paid 4 $order", calls[1])
        // A paid postback closes the code screen and deletes the row.
        assertTrue(code.isFinishing)
        assertEquals(emptyList<String>(), orders())
    }

    /** Lets [seconds] of the main looper's clock pass, a second a round, with time for the answers. */
    private fun pass(seconds: Int) = repeat(seconds) { Thread.sleep(30); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }

    @Test
    fun payCodeEndsInErrorByThePostback() {
        val (_, order) = codeOrder()
        PayServer.markFailed(order)
        await(1000) { calls.size == 2 }
        assertEquals("payError 支付失败", calls[1])
        pass(30)
        // Another 30 s of clock brings no further callback, so polling stopped after the failure.
        assertEquals(2, calls.size)
    }

    @Test
    fun payCodeClosedBeforeTheOrderAnswerPollsNothing() {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic:15")
        val pay = payScreenClick(1)
        // The code screen is created and destroyed before the order answer arrives; 30 s later, no
        // postback has been sent.
        Robolectric.buildActivity(PayCodeActivity::class.java, shadowOf(pay).nextStartedActivity).create().destroy()
        await { calls.isNotEmpty() }
        pass(30)
        assertEquals(0, server.requests().count { it.endsWith("/api/pay/postback") })
    }
}
