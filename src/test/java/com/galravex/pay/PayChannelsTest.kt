/*
 * Runs each pay channel from getPayGame, through a pay way clicked on PayActivity, into that
 * channel's client library. Setup is the same StandInServer setup as for GMPayManager, and it also
 * registers the WeChat and Alipay packages with the shadow package manager. pay(index) returns the
 * page's ActivityController, so a test can drive its lifecycle, together with the order number
 * taken from the first callback line. Channel results are queued beforehand through the libraries'
 * payNext calls. The server's request log shows whether the SDK fell back to polling
 * /api/pay/postback.
 */
package com.galravex.pay

import android.app.Activity
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.union.pay.plugin.UnionPayClient
import com.alipay.sdk.app.PayTask
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.bean.PayBean
import com.galravex.pay.callback.IPaySuccessCallback
import com.galravex.pay.wechat.WechatPayWebActivity
import com.ipaynow.plugin.api.IpaynowPlugin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import java.util.concurrent.TimeUnit

/** Each pay channel as a game reaches it: getPayGame, a pay way clicked on PayActivity, the channel's stand-in. */
@RunWith(RobolectricTestRunner::class)
class PayChannelsTest {

    private lateinit var server: StandInServer
    private lateinit var game: Activity
    private val calls = mutableListOf<String>()
    private val callback = object : IPaySuccessCallback {
        override fun payResultSuccess(payType: Int, order: String) { calls += "paid $payType $order" }
        override fun payResultError(error: String) { calls += "payError $error" }
        // The ext argument is left out, so an order line reads "order X 1" and is compared whole.
        override fun orderResultSuccess(order: String, payType: Int, ext: String) { calls += "order $order $payType" }
        override fun orderResultError(error: String) { calls += "orderError $error" }
    }

    @Before
    fun start() {
        server = StandInServer.start(emptyMap())
        GMSDKUtil.getDomainConfig(SDKConstant.MAIN_APP_ID).apply { baseURLPay = server.url(); baseURLUnionPay = server.url() }
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        SDKContextHolder.context = game.application
        GMPayManager.onPayInit(1)
        // Registering these package names makes the package manager report WeChat and Alipay as
        // installed.
        for (app in listOf("com.tencent.mm", "com.eg.android.AlipayGphone")) {
            shadowOf(game.packageManager).installPackage(PackageInfo().apply { packageName = app })
        }
    }

    @After
    fun stop() = server.stop()

    private fun await(step: Long = 0, done: () -> Boolean) {
        for (i in 0 until 600) {
            if (done()) return
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS)
        }
        throw AssertionError("timed out; calls=$calls")
    }

    /** Buys an item, clicks pay way [index] of the stand-in's list and waits for the order; gives the page and the order number. */
    private fun pay(index: Int): Pair<ActivityController<PayActivity>, String> {
        // Cleared on every call so that a second payment in the same test again has its order at
        // index 0 and its result at index 1.
        calls.clear()
        GMPayManager.getPayGame(game, PayBean().apply {
            price = "6"; role_id = "r1"; role_name = "剑客"; server_id = "s1"; server_name = "一区"; game_id = "g1"; userId = "u1"
        }, callback)
        val page = Robolectric.buildActivity(PayActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        val list = page.get().findViewById<ViewGroup>(ProxyUtils.getControl(page.get(), "game_pay_rcy"))
        val root = page.get().window.decorView
        await {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            list.childCount == 7
        }
        Thread.sleep(500) // the SDK drops a click within 500 ms of the last one
        list.getChildAt(index).performClick()
        await { calls.isNotEmpty() }
        val order = calls[0].split(" ")[1]
        return page to order
    }

    @Test
    fun alipayAnsweredPaidEndsInPayResultSuccess() {
        // Queued before the click. With a paid Alipay answer, the SDK reports success at once and
        // never polls the postback.
        PayTask.payNext()
        val (_, order) = pay(0)
        await { calls.size == 2 }
        assertEquals(listOf("order $order 1", "paid 1 $order"), calls)
        assertFalse(server.requests().any { it.endsWith("/api/pay/postback") })
    }

    @Test
    fun wechatWebPayLoadsTheOrderUrlWithItsRefererAndHandsAppLinksOn() {
        val (page, order) = pay(1)
        val web = Robolectric.buildActivity(WechatPayWebActivity::class.java, shadowOf(page.get()).nextStartedActivity).setup().get()
        val view = shadowOf(web.webView)
        assertEquals(server.url() + "/pay/wechat/h5?order_no=$order", view.lastLoadedUrl)
        // The order page must be loaded with exactly this Referer header.
        assertEquals(mapOf("Referer" to "https://localhost"), view.lastAdditionalHttpHeaders)
        for (link in listOf("weixin://wap/pay?prepay_id=wx1", "alipays://platformapi/startapp?saId=10000007")) {
            val request = object : WebResourceRequest {
                override fun getUrl() = Uri.parse(link)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            assertTrue(view.webViewClient.shouldOverrideUrlLoading(web.webView as WebView, request))
            assertEquals(link, shadowOf(web).nextStartedActivity.dataString)
        }
        assertTrue(web.isFinishing)
    }

    @Test
    fun nowPaySuccessAndFailureReachTheGame() {
        // Queued once; row 3 then ends paid with pay type 5 and row 4 ends in a payment error,
        // each closing its page.
        IpaynowPlugin.payNext()
        val (paid, order) = pay(3)
        await { calls.size == 2 }
        assertEquals("paid 5 $order", calls[1])
        assertTrue(paid.get().isFinishing)
        val (unpaid, order2) = pay(4)
        await { calls.size == 2 }
        assertEquals("payError 支付失败", calls[1])
        assertTrue(unpaid.get().isFinishing)
        // The two order numbers are passed as bind arguments; a count of 0 means both the success
        // and the failure removed their rows.
        val rows = GmDatabaseHelper.openWritableDatabase()!!.rawQuery("select count(*) from pay_order where order_no in (?, ?)", arrayOf(order, order2))
        assertEquals(0, rows.use { it.moveToFirst(); it.getInt(0) })
    }

    @Test
    fun unionPaySendsTheOrderOnChannel04AndPollsOnReturn() {
        val (page, order) = pay(5)
        // lastRequest records what UnionPayClient was given: channel "04", and payData with the
        // amount 6 and pay_way 22.
        val sent = UnionPayClient.getInstance(game).lastRequest
        assertEquals("04", sent.payChannel)
        assertEquals("out_trade_no=$order&total_amount=6&pay_way=22", sent.payData)
        // Leaving the page and coming back to it is what starts the postback poll, after which the
        // page finishes.
        page.pause().stop().resume()
        await { server.requests().contains("POST localhost /api/pay/postback") }
        assertTrue(page.get().isFinishing)
    }
}
