/*
 * Defines the request for the /structuredlog endpoint. The base URL and the topic_id query value
 * come from statisticsParameter, and every request carries the header x-cos-apm: 1.
 */
package app.apm.upload;

import com.galravex.lib.network.net.AbsBaseRequest;

import java.util.HashMap;
import java.util.Map;

public class StructuredLogRequest extends AbsBaseRequest {

    public StructuredLogRequest(String requestTag) {
        super(requestTag);
    }

    @Override
    public String setUrl() {
        return "/structuredlog";
    }

    @Override
    public String setBaseUrl() {
        if (statisticsParameter != null) {
            return statisticsParameter.getApmUrl();
        }
        // Without statisticsParameter the base URL is empty, and appendUrl still returns
        // "?topic_id=" with an empty value.
        return "";
    }

    @Override
    public String appendUrl() {
        String topicId = "";
        if (statisticsParameter != null) {
            topicId = statisticsParameter.getTencentTopicIdApm();
        }
        return "?topic_id=" + topicId;
    }

    @Override
    public Map<String, String> addRequestHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("x-cos-apm", "1");
        return map;
    }
}
