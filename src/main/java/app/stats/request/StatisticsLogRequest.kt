/*
 * Log upload request whose host and path come from statisticsParameter; a log store named game
 * gives the path /logstores/game/shards/lb.
 */
package app.stats.request

import com.galravex.lib.network.net.AbsBaseRequest

internal class StatisticsLogRequest(appId: String?) : AbsBaseRequest(appId) {
    override fun setBaseUrl(): String {
        return statisticsParameter.statisticsUrl
    }

    override fun setUrl(): String {
        return "/logstores/" + statisticsParameter.aliYunLogStore + "/shards/lb"
    }
}
