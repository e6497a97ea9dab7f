/*
 * Gives the APM log request its target: the base URL is the stored apmUrl and the path is
 * "/logstores/" plus the log store name plus "/shards/lb", both falling back to "" when
 * statisticsParameter is null.
 */
package app.apm.upload;

import com.galravex.lib.bean.StatisticsParameter;
import com.galravex.lib.network.net.AbsBaseRequest;

public class LogRequest extends AbsBaseRequest {

    @Override
    public String setUrl() {
        return new StringBuilder()
                .append("/logstores/").append(statisticsParameter != null ? statisticsParameter.getAliYunLogStoreApm() : "")
                .append("/shards/lb")
                .toString();
    }

    @Override
    public String setBaseUrl() {
        return statisticsParameter != null ? statisticsParameter.getApmUrl() : "";
    }

    public LogRequest(String appId) {
        super(appId);
    }
}
