/*
 * Routes each outgoing HTTP call by matching its host against the domains configured for the app
 * id in the request header. When the call throws or returns a 5xx status, it resends it once to
 * that service's backup host. The backup is the reserve-domain value when it is non-empty, and
 * otherwise the domain config's backup URL. Statistics requests on the ALI platform are checked
 * first and get an "/aliyun" path prefix on the backup attempt, and unmatched hosts pass straight
 * through.
 */
package com.galravex.lib.network.net

import com.mitenia.HttpUrl
import com.mitenia.Interceptor
import com.mitenia.Request
import com.mitenia.Response
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.bean.StatisticsParameter
import java.io.IOException

class StatisticInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val appId = getAppId(request)
        val domainConfig = GMSDKUtil.getDomainConfig(appId)
        // Looked up by the app's domain type; when it is null, each branch falls back to the
        // domain config.
        val reserveDomainParameter = GMSDKUtil.getReserveDomainParameter(GMSDKUtil.getDomainType(appId))
        val requestHost = request.httpUrl.host

        if (requestHost == HttpUrl.toHttpUrl(getStatisticsDomain(appId)).host &&
            GMSDKUtil.getReportPlatform(appId) == StatisticsParameter.Platform.ALI
        ) {
            // Used only for the backup attempt, so a primary path /log becomes /aliyun/log on the
            // backup host.
            val aliRequestPath = "/aliyun" + request.httpUrl.path
            val backupUrl = reserveDomainParameter?.statistics?.takeIf { it.isNotEmpty() }
                ?: domainConfig.statisticsBackUpUrl
            return executeWithBackup(chain, request, path = aliRequestPath, backupUrl = backupUrl)
        }

        if (!checkProduct()) {
            return chain.proceed(request)
        }

        // 主域名
        if (requestHost == HttpUrl.toHttpUrl(domainConfig.baseURL).host) {
            val backupUrl = reserveDomainParameter?.user?.takeIf { it.isNotEmpty() }
                ?: domainConfig.baseBackUpURL
            return executeWithBackup(chain, request, backupUrl = backupUrl, maxRetries = 1)
        }

        // 支付域名
        if (requestHost == HttpUrl.toHttpUrl(domainConfig.baseURLPay).host) {
            val backupUrl = reserveDomainParameter?.pay?.takeIf { it.isNotEmpty() }
                ?: domainConfig.payBackUpURL
            return executeWithBackup(chain, request, backupUrl = backupUrl, maxRetries = 1)
        }

        // 银联域名
        if (requestHost == HttpUrl.toHttpUrl(domainConfig.baseURLUnionPay).host) {
            val backupUrl = reserveDomainParameter?.unionPay?.takeIf { it.isNotEmpty() }
                ?: domainConfig.unionPayBackUpURL
            return executeWithBackup(chain, request, backupUrl = backupUrl, maxRetries = 1)
        }

        // 评估域名
        if (requestHost == HttpUrl.toHttpUrl(domainConfig.appraisalUrl).host) {
            val backupUrl = reserveDomainParameter?.rule?.takeIf { it.isNotEmpty() }
                ?: domainConfig.appraisalBackUpURL
            return executeWithBackup(chain, request, backupUrl = backupUrl, maxRetries = 1)
        }

        // 语音域名
        if (requestHost == HttpUrl.toHttpUrl(domainConfig.voiceUrl).host) {
            val backupUrl = reserveDomainParameter?.voice?.takeIf { it.isNotEmpty() }
                ?: domainConfig.voiceBackUpURL
            return executeWithBackup(chain, request, backupUrl = backupUrl, maxRetries = 1)
        }

        // 阿里云安全
        if (requestHost == HttpUrl.toHttpUrl(domainConfig.aliSecurity).host) {
            val backupUrl = reserveDomainParameter?.security?.takeIf { it.isNotEmpty() }
                ?: domainConfig.securityBackUpURL
            return executeWithBackup(chain, request, backupUrl = backupUrl, maxRetries = 1)
        }

        return chain.proceed(request)
    }

    private fun checkProduct(): Boolean {
        return "product" == "product"
    }

    /**
     * Turns any exception from the chain into null, so a network error triggers the backup the
     * same way a 5xx does.
     */
    private fun doRequest(chain: Interceptor.Chain, request: Request): Response? {
        return try {
            chain.proceed(request)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun executeWithBackup(
        chain: Interceptor.Chain,
        request: Request,
        path: String = request.httpUrl.path,
        backupUrl: String,
        maxRetries: Int = 1
    ): Response {
        var response = doRequest(chain, request)
        if (response == null || response.code() >= 500) {
            // Any positive maxRetries gives exactly one backup attempt, and zero skips it.
            if (maxRetries > 0) {
                val httpUrl = HttpUrl.toHttpUrl(backupUrl)
                // Scheme, host and port come from the backup URL and the path from the argument,
                // and the request is changed in place before being resent.
                request.httpUrl =
                    request.httpUrl.newBuilder()
                        .scheme(httpUrl.scheme)
                        .host(httpUrl.host)
                        .port(httpUrl.port)
                        .path(path)
                        .build()
                response = doRequest(chain, request)
            }
        }
        // Reached only when no attempt produced a response; a 5xx from the backup is returned
        // rather than thrown.
        if (response == null) {
            throw IOException()
        }
        return response
    }

    private fun getAppId(request: Request): String? {
        // Takes the first value of the app-id header; without the header, the null app id is
        // passed on to the GMSDKUtil lookups.
        return request.headers?.get("x-996sdk-appid")?.firstOrNull()
    }

    /**
     * Prefers the URL from the statistics parameters and falls back to the domain config's URL
     * when that is null.
     */
    private fun getStatisticsDomain(appId: String?): String {
        return GMSDKUtil.getStatisticParameter(appId)?.statisticsUrl
            ?: GMSDKUtil
                .getDomainConfig(appId)
                .statisticsUrl
    }
}
