/*
 * Neither handler stores anything from a request: each answer comes only from the app registry,
 * the server's own address or the caller's address.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the SDK's rule server (appraisalUrl host: POST /api/v1/app/sdkRule) and its IP
 * service (ipUrl host: /api/user/ip).
 *
 * <p>sdkRule answers with the registry entry of the app id the request carries (header
 * x-996sdk-appid, else an appid parameter); an unknown app id is refused with code 403. The IP
 * service answers with the caller's address as the server sees it. The reserve-domain file
 * (reserveURL, here /reserve) names this server, under the name 127.0.0.1, as every backup host.
 */
final class SdkRuleServer {

    private SdkRuleServer() {
    }

    static void register(StandInServer server) {
        server.handle("/api/v1/app/sdkRule", call -> {
            String appId = call.appId() != null ? call.appId() : call.param("appid");
            if (server.app(appId) == null) {
                return StandInServer.Answer.json(403, "unknown app id: " + appId, null);
            }
            return StandInServer.Answer.json(200, "success", server.app(appId));
        });
        server.handle("/reserve", call -> {
            Map<String, Object> hosts = new LinkedHashMap<>();
            for (String kind : new String[]{"statistics", "user", "pay", "unionPay", "rule", "voice", "security"}) {
                hosts.put(kind, server.url("127.0.0.1"));
            }
            return StandInServer.Answer.json(200, "success", hosts);
        });
        server.handle("/api/user/ip", call -> StandInServer.Answer.json(200, "success", call.remoteAddress()));
    }
}
