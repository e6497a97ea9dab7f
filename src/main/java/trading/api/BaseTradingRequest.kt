/*
 * Shared base for the trading requests: it overrides decryptResponseSource to log the raw response
 * and decode the data field of successful responses with ResponseDecoder. It then puts the decoded
 * value back into the response as a boolean, JSON object, JSON array or plain string. The
 * resulting text is stored in lastResponse and returned, so lastResponse holds the last response
 * handled.
 */
package trading.api

import android.text.TextUtils
import android.util.Log

import com.hy.trading.TradingSDKManager
import com.hy.trading.base.network.AbsBaseRequest

import trading.sdk.core.common.config.crypto.ResponseDecoder

import org.json.JSONArray
import org.json.JSONObject

/**
 * 所有Trading模块请求的基类
 * 继承自AbsBaseRequest，并实现响应解密功能
 * 成功码: 200
 */
abstract class BaseTradingRequest : AbsBaseRequest() {
    /** 请求成功的响应码 */
    var successCode = 200
    
    /** 最后一次处理后的响应结果 */
    var lastResponse: String = ""

    override fun decryptResponseSource(response: String?): String? {
        Log.i(TradingSDKManager.tag, "r:$response")
        try {
            if (TextUtils.isEmpty(response)) {
                return ""
            }
            val responseObj = JSONObject(response)
            val code = responseObj.optInt("code")
            // Any other code returns the raw text untouched and leaves lastResponse as it was;
            // this includes a missing code, which optInt reads as 0.
            if (code != successCode) {
                return response
            }

            val dataStr = responseObj.optString("data")
            if (TextUtils.isEmpty(dataStr) || dataStr == "true" || dataStr == "false" || dataStr == "[]" || dataStr == "{}") {
                // 无需解密的数据，原样保存并返回
                this.lastResponse = response!!
                return response
            }

            val decodeData = ResponseDecoder.decode(dataStr)

            if (decodeData == "true" || decodeData == "false") {
                // 如果是字符串形式的布尔值，尝试转换为布尔值
                responseObj.put("data", decodeData.toBoolean())
            } else if (decodeData.startsWith("{")) {
                val dataObj = JSONObject(decodeData)
                responseObj.put("data", dataObj)
            } else if (decodeData.startsWith("[")) {
                // 处理 JSON Array 类型的数据
                val dataArray = JSONArray(decodeData)
                responseObj.put("data", dataArray)
            } else {
                // 处理非 JSON 格式的字符串，去除多余的引号
                var processedData = decodeData
                // Only one outer pair of quotes is removed, so "abc" with its quotes becomes abc,
                // while quotes inside the value stay.
                if (!TextUtils.isEmpty(processedData) && processedData.startsWith("\"") && processedData.endsWith("\"")) {
                    processedData = processedData.substring(1, processedData.length - 1)
                }
                responseObj.put("data", processedData)
            }
            // 保存最后一次的响应结果
            this.lastResponse = responseObj.toString()
            return lastResponse
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If JSON parsing or decoding throws, the original response is returned and lastResponse
        // keeps the value from an earlier call.
        return response
    }
}
