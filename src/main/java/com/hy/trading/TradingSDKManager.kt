/*
 * call parses the JSON argument into plain maps and lists and looks the name up in routes. The
 * chosen route then builds a fresh request, attaches the callback made for it, and sends it as a
 * GET query, a POST JSON body or a PUT. Every answer, errors included, reaches the page as a
 * string through EvaluateJsTask on the UI thread. loadAppParams and sdkLogin are separate one-shot
 * requests that fill AppConfig.appParams and SdkConfig.loginResult.
 */
package com.hy.trading

import android.util.Log
import app.trading.config.AppConfig
import cloud.sdk.base.common.SdkConfig
import com.galravex.cloudphone.bean.SDKLoginResultBean
import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.bean.AppParamDataBean
import com.hy.trading.callback.BaseCallback
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sh.sh.sh.jw.request.SdkLoginRequest
import trading.api.*
import trading.sdk.core.view.EvaluateJsTask
import trading.sdk.core.view.TradingWebHost
import java.io.File
import java.net.URI

/**
 * The trading router: a page call (a callback's name and one JSON argument) becomes a new request,
 * its callback with a BaseCallback that answers the page, and the request's send method.
 */
object TradingSDKManager {
    const val tag = "TradingSDK"

    /** The path of an upload URL, e.g. "/game/a.png" from "https://bucket.example/game/a.png". */
    fun extractPathFromUrl(url: String): String? = URI(url).path

    /** Query paths are sent as GET, actions as POST JSON; the common requests choose their own. */
    private enum class Method { GET, POST, PUT }

    /**
     * Names are matched exactly and are case-sensitive, and each call constructs a new request, so
     * no state is shared between calls. SendSms serves both SMS names and CustomUrlRequest serves
     * the three common requests, each with its own callback. ReportData reads eventName with
     * toString, so a missing key becomes "null", and the key is still sent.
     */
    private val routes: Map<String, (BaseCallback, MutableMap<String, Any>) -> Unit> = mapOf(
        "CommodityList" to route(Method.GET, ::CommodityList, ::CommodityListCallback),
        "MyCommodity" to route(Method.GET, ::MyCommodity, ::CommodityListCallback),
        "CommodityInfo" to route(Method.GET, ::CommodityInfo, ::CommodityInfoCallback),
        "TargetMineCommodity" to route(Method.GET, ::TargetCommodity, ::TargetMineCommodityCallback),
        "GameSellCommodityCount" to route(Method.GET, ::GameCommodityCount, ::GameSellCommodityCountCallback),
        "MarqueeList" to route(Method.GET, ::MarqueeList, ::MarqueeListCallback),
        "ServerPage" to route(Method.GET, ::ServerPage, ::ServerPageCallback),
        "RoleInfo" to route(Method.GET, ::RoleInfo, ::RoleInfoCallback),
        "SaleCurrencyList" to route(Method.GET, ::CoinType, ::SaleCurrencyListCallback),
        "SellConfig" to route(Method.GET, ::SellConfig, ::SellConfigCallback),
        "OnShelfTimeLimit" to route(Method.GET, ::OnShelfLimit, ::OnShelfTimeLimitCallback),
        "GameCurrencyGrounding" to route(Method.POST, ::PublishCoin, ::GameCurrencyGroundingCallback),
        "PublishAccountCheck" to route(Method.POST, ::PublishAccountCheck, ::PublishAccountCheckCallback),
        "GameRoleGrounding" to route(Method.POST, ::PublishAccount, ::GameRoleGroundingCallback),
        "OnShelf" to route(Method.POST, ::OnShelf, ::OnShelfCallback),
        "OffShelf" to route(Method.POST, ::DownShelf, ::OffShelfCallback),
        "ModifyPrice" to route(Method.POST, ::ModifyPrice, ::ModifyPriceCallback),
        "DelGoods" to route(Method.POST, ::DeleteCommodity, ::DelGoodsCallback),
        "TakeBackCommodity" to route(Method.POST, ::TakeBack, ::TakeBackCommodityCallback),
        "TakeBackRole" to route(Method.POST, ::TakeBackRole, ::TakeBackRoleCallback),
        "ItemConfirm" to route(Method.POST, ::ItemConfirm, ::ItemConfirmCallback),
        "ItemReject" to route(Method.POST, ::ItemReject, ::ItemRejectCallback),
        "TradeId" to route(Method.GET, ::TradeId, ::TradeIdCallback),
        "PlaceOrder" to route(Method.POST, ::OrderPlace, ::PlaceOrderCallback),
        "OrderStatus" to route(Method.GET, ::OrderStatus, ::OrderStatusCallback),
        "CancelOrder" to route(Method.POST, ::CancelOrder, ::CancelOrderCallback),
        "FinishOrderList" to route(Method.GET, ::FinishBuyOrderList, ::FinishOrderListCallback),
        "PayOrder" to route(Method.POST, ::PayRequest, ::PayOrderCallback),
        "CheckUser" to route(Method.GET, ::CheckUser, ::CheckUserCallback),
        "UserMoneyBalance" to route(Method.GET, ::UserBalance, ::UserMoneyBalanceCallback),
        "VerifyCodeOpenConsignmentSwitch" to route(Method.POST, ::VerifyCode, ::VerifyCodeOpenConsignmentSwitchCallback),
        "CloseConsignmentSwitch" to route(Method.POST, ::CloseConsignmentSwitch, ::CloseConsignmentSwitchCallback),
        "SendSmsForPhoneLogin" to route(Method.POST, ::SendSms, ::SendSmsForPhoneLoginCallback),
        "SendSmsForVerifyCode" to route(Method.POST, ::SendSms, ::SendSmsForVerifyCodeCallback),
        "ExtractConfig" to route(Method.GET, ::ExtractApplyConfig, ::ExtractConfigCallback),
        "ExtractAccountInfo" to route(Method.GET, ::ExtractApplyUserInfo, ::ExtractAccountInfoCallback),
        "ExtractApplyFor" to route(Method.POST, ::ExtractApplySave, ::ExtractApplyForCallback),
        "ExtractRecordList" to route(Method.GET, ::ExtractApplyPage, ::ExtractRecordListCallback),
        "ExtractRecordDetails" to route(Method.GET, ::ExtractApplyDetail, ::ExtractRecordDetailsCallback),
        "CancelExtractApply" to route(Method.POST, ::ExtractApplyCancel, ::CancelExtractApplyCallback),
        "ExtractRedPoint" to route(Method.GET, ::ExtractApplyRedPoint, ::ExtractRedPointCallback),
        "SendGetCommonRequest" to route(Method.GET, ::CustomUrlRequest, ::SendGetCommonRequestCallback),
        "SendPostCommonRequest" to route(Method.POST, ::CustomUrlRequest, ::SendPostCommonRequestCallback),
        "SendPutCommonRequest" to route(Method.PUT, ::CustomUrlRequest, ::SendPutCommonRequestCallback),
        "UploadFile" to route(Method.GET, ::PreSignedUrl) { answer, _, params -> UploadFileCallback(answer, fileOf(params)) },
        "ReportData" to route(Method.POST, ::TrackEvent) { _, request, params -> ReportDataCallback(params["eventName"].toString(), request) },
    )

    /**
     * Adapts a callback factory that does not need the params to the three-argument form.
     */
    private fun <R : AbsBaseRequest> route(
        method: Method, newRequest: () -> R, callBack: (BaseCallback?, R) -> AbsBaseRequest.CallBack<*>
    ) = route(method, newRequest) { answer, request, _ -> callBack(answer, request) }

    /**
     * The callback is built, and may take keys out of params, before the send. The callback is
     * also attached before sending, so it is in place when the answer arrives.
     */
    private fun <R : AbsBaseRequest> route(
        method: Method, newRequest: () -> R, callBack: (BaseCallback, R, MutableMap<String, Any>) -> AbsBaseRequest.CallBack<*>
    ): (BaseCallback, MutableMap<String, Any>) -> Unit = { answer, params ->
        val request = newRequest()
        // The common requests take their path from the page's "url".
        if (request is CustomUrlRequest) request.customUrl = params.remove("url")?.toString().orEmpty()
        request.setCallBack(callBack(answer, request, params))
        when (method) {
            Method.GET -> request.sendGetRequest(params)
            // Nested maps and lists produced by plain go into the JSON body as they are.
            Method.POST -> request.sendPostJsonRequest(params)
            Method.PUT -> request.sendPutRequest(params)
        }
    }

    /**
     * Because the callback is built before the send, filePath is removed before the pre-signed URL
     * request goes out and is never sent. A missing key gives File("null"), since toString of null
     * is "null".
     */
    private fun fileOf(params: MutableMap<String, Any>) =
        Ref.ObjectRef<File>().apply { element = File(params.remove("filePath").toString()) }

    /**
     * A call from the page in webHost; its answer goes back to the page as onTradingAnswer(name, json).
     */
    fun call(webHost: TradingWebHost, name: String, json: String) {
        // Errors are answered through onSuccess as a JSON object. For example, an unknown name
        // "Foo" answers {"code":-404,"msg":...}, so the page reads every result the same way.
        val answer = object : BaseCallback {
            override fun onSuccess(result: String) {
                // WebView script evaluation has to run on the UI thread, whichever thread the
                // request calls back on.
                webHost.mContext.runOnUiThread(EvaluateJsTask(webHost, result, name))
            }

            override fun onError(code: Int, msg: String) {
                onSuccess(JSONObject().put("code", code).put("msg", msg).toString())
            }
        }
        // An unknown name answers at once and sends no request.
        val route = routes[name] ?: return answer.onError(-404, "不支持的调用:$name")
        // A blank argument is read as {}. A JSON array or malformed text throws JSONException and
        // answers -2. Nested objects become LinkedHashMaps in key order and arrays become Lists,
        // while JSON null stays as the JSONObject.NULL sentinel.
        val params = try {
            @Suppress("UNCHECKED_CAST")
            plain(JSONObject(json.ifBlank { "{}" })) as MutableMap<String, Any>
        } catch (e: JSONException) {
            return answer.onError(-2, "数据异常")
        }
        Log.d(tag, "call $name:$params")
        route(answer, params)
    }

    /** The JSON argument as maps, lists and values, as the request bodies take them. */
    private fun plain(value: Any): Any = when (value) {
        is JSONObject -> value.keys().asSequence().associateWithTo(LinkedHashMap<String, Any>()) { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        else -> value
    }

    /**
     * Asks the user host for the app's trading parameters (AppConfig.appParams: landscape pages,
     * the back-to window's switch); done runs after the answer, whatever it is.
     */
    fun loadAppParams(done: (() -> Unit)? = null) {
        val request = AppParam()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<AppParamDataBean>>() {
            override fun onRequestSuccess(data: ResponseBean<AppParamDataBean>?) {
                // A success without data leaves the previous AppConfig.appParams in place.
                data?.data?.let { AppConfig.appParams = it }
                done?.invoke()
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                Log.d(tag, "appParam onRequestDefeat:${data.code}:${data.msg}")
                done?.invoke()
            }
        })
        request.sendGetRequest(HashMap())
    }

    /**
     * Signs the player of an SDK login in at the trading user server with that login's token; its
     * answer (SdkConfig.loginResult) gives every later trading request the player's trading token.
     */
    fun sdkLogin(token: String?) {
        val request = SdkLoginRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<SDKLoginResultBean>>() {
            override fun onRequestSuccess(data: ResponseBean<SDKLoginResultBean>?) {
                // A success without data sets loginResult to null and clears any earlier result; a
                // failure only logs and keeps the earlier result.
                SdkConfig.loginResult = data?.data
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                Log.d(tag, "sdkLogin onRequestDefeat:${data.code}:${data.msg}")
            }
        })
        // A null token is sent as an empty string in the JSON body.
        request.sendPostJsonRequest(hashMapOf<String, Any>("token" to token.orEmpty()))
    }
}
