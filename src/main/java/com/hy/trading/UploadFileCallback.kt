/*
 * Runs a two-step upload: the first reply's data is a URL, which a DynamicUrlRequest then uses to
 * send the file with sendAliYunFilePutRequest. Only after that second request succeeds does the
 * BaseCallback get a success, delivered as a JSON string. A failure in either step goes to onError
 * with the server's code and message.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.io.File
import trading.api.DynamicUrlRequest

class UploadFileCallback(
    private val baseCallback: BaseCallback?,
    private val file: Ref.ObjectRef<File>
) : AbsBaseRequest.CallBack<ResponseBean<String>>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<String>?) {
        if (data != null && data.data != null) {
            data.data?.let {
                //拿着url去上传
                val request = DynamicUrlRequest()
                request.dynamicUrl = it
                request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<Any>>() {
                    override fun onRequestDefeat(data: ResponseBean<*>) {
                        this@UploadFileCallback.baseCallback?.onError(data.code, data.msg)
                    }

                    override fun onRequestSuccess(data: ResponseBean<Any>?) {
                        //去掉url的查询参数，取出文件路径
                        val index = request.dynamicUrl.indexOf("?")
                        val urlWithoutQuery = request.dynamicUrl.substring(0, index)
                        val path = TradingSDKManager.extractPathFromUrl(urlWithoutQuery)!!
                        val jsonObject = JSONObject()
                        // The success payload is built locally, e.g.
                        // {"code":200,"data":"<path>","msg":""}, so the listener gets a JSON
                        // string with code 200 and the path as data.
                        jsonObject.put("code", 200)
                        jsonObject.put("data", path)
                        jsonObject.put("msg", "")
                        baseCallback?.onSuccess(jsonObject.toString())
                    }
                })
                request.sendAliYunFilePutRequest(file.element)
            }
            return
        }
        baseCallback?.onError(-100, "接口数据错误，请稍后重试")
    }

}
