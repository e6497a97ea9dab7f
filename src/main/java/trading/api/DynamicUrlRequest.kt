/*
 * Returns an empty base URL and the caller-assigned dynamicUrl, which starts empty, as path.
 */
package trading.api

/**
 * 动态 URL 请求
 *
 * 由调用方设置完整 URL，不拼接基础地址。
 */
class DynamicUrlRequest : BaseTradingRequest() {
    var dynamicUrl: String = ""

    override fun setBaseUrl(): String {
        return ""
    }

    override fun setUrl(): String {
        return dynamicUrl
    }
}
