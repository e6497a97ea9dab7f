/*
 * Uploads structured logs to statisticsUrl at /structuredlog, appending the topic id as a query
 * string and adding one fixed header.
 */
package app.stats.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * @explain：腾讯日志上传接口
 */
internal class TopicLogRequest(appId: String?) : AbsBaseRequest(appId) {
    override fun setBaseUrl(): String {
        return statisticsParameter.statisticsUrl
    }

    override fun setUrl(): String {
        return "/structuredlog"
    }

    override fun appendUrl(): String {
        // The topic id is read each time this runs, so an id of abc gives ?topic_id=abc.
        return "?topic_id=" + statisticsParameter.tencentTopicId
    }

    override fun addRequestHeaders(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        map["x-cos-apm"] = "0"
        return map
    }
}
