/*
 * Called for each call: a URL that ReportDataManager's reportFilter accepts gets null instead of a
 * listener, and any other URL gets its own fresh HttpMetricsListener.
 */
package app.apm.core.httpstats;

import com.galravex.apm.ReportDataManager;
import com.mitenia.Call;
import com.mitenia.EventListener;

import app.apm.httpstats.HttpMetricsListener;

/**
 * 为 SDK 自己的 http 客户端的每个请求创建一个 HttpMetricsListener；被过滤的地址不监听
 */
public class HttpStatsListenerFactory implements EventListener.Factory {

    @Override
    public EventListener create(Call call) {
        if (ReportDataManager.get().reportFilter(call.getRequest().httpUrl.url)) {
            return null;
        }
        return new HttpMetricsListener();
    }
}
