package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * 代理商自定义域名配置
 */
internal object AgentCustomDomainConfig : IDomainConfig {
	
	/**
	 * 获取域名配置对象。
	 * @param flavor 环境类型，为 null 时按 product 处理。
	 * @return 返回一个 [DomainConfig] 对象，表示配置对象。
	 */
	override fun getConfig(flavor: String?): DomainConfig {
		// Matching is exact and case-sensitive. Null becomes "product", and any string other than
		// "check" or "pre" (such as "Pre" or "test") also falls through to the production branch.
		// Each call builds a new DomainConfig.
		return when (flavor ?: "product") {
			"check" -> {
				// Across all three branches only statisticsBackUpUrl and the primary URLs change. The
				// agreement URLs, the other *BackUp* fields and reserveURL stay the same. In every
				// branch, statisticsBackUpUrl and statisticsUrl share one host.
				DomainConfig(
					userPrivacy = "https://privacy.a1.example/Privacy.html?game_id=2",
					userResignPrivacy = "https://privacy.a1.example/register.html?game_id=2",
					childrenPrivacy = "https://privacy.a1.example/children.html?game_id=2",
					thirdListPrivacy = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					statisticsBackUpUrl = "https://track-test.a1.example",
					baseBackUpURL = "https://user.b1.example",
					payBackUpURL = "https://pay.b1.example",
					unionPayBackUpURL = "https://pay.b1.example",
					appraisalBackUpURL = "https://api.b2.example",
					voiceBackUpURL = "https://voice.b2.example",
					securityBackUpURL = "https://rpc.b2.example",
					
					statisticsUrl = "https://track-test.a1.example",
					appraisalUrl = "https://api-test.a1.example",
					baseURL = "https://user-test.c1.example",
					baseURLPay = "https://pay-test.c1.example",
					baseURLUnionPay = "https://pay-test.c1.example",
					voiceUrl = "https://voice-test.a1.example",
					baseURLPush = "https://push-test.a1.example",
					baseURLTripartite = "https://ad-test.a1.example",
					baseURLProm = "https://reward-test.d1.example",
					aliSecurity = "https://rpc.c1.example",
					ipUrl = "https://user-v6.c1.example",
					reserveURL = "https://203.0.113.10/xy.txt",
				)
			}
			"pre" -> {
				// voiceUrl and baseURLProm hold empty strings in this branch, while check and
				// production set a URL for both.
				DomainConfig(
					userPrivacy = "https://privacy.a1.example/Privacy.html?game_id=2",
					userResignPrivacy = "https://privacy.a1.example/register.html?game_id=2",
					childrenPrivacy = "https://privacy.a1.example/children.html?game_id=2",
					thirdListPrivacy = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					statisticsBackUpUrl = "https://log-pre.a1.example",
					baseBackUpURL = "https://user.b1.example",
					payBackUpURL = "https://pay.b1.example",
					unionPayBackUpURL = "https://pay.b1.example",
					appraisalBackUpURL = "https://api.b2.example",
					voiceBackUpURL = "https://voice.b2.example",
					securityBackUpURL = "https://rpc.b2.example",
					
					statisticsUrl = "https://log-pre.a1.example",
					appraisalUrl = "https://api-pre.a1.example",
					baseURL = "https://user-pre.c1.example",
					baseURLPay = "https://pay-pre.c1.example",
					baseURLUnionPay = "https://pay-pre.c1.example",
					voiceUrl = "",
					baseURLPush = "https://push-pre.a1.example",
					baseURLTripartite = "https://ad-pre.a1.example",
					baseURLProm = "",
					aliSecurity = "https://rpc.c1.example",
					ipUrl = "https://user-v6.c1.example",
					
					reserveURL = "https://203.0.113.10/xy.txt",
				)
			}
			else -> {
				// Production differs from DefaultDomainConfig in baseURL, baseURLPay and
				// baseURLUnionPay (all on c2 here), in baseBackUpURL and payBackUpURL (b1 rather than
				// b2), and in reserveURL (xy.txt rather than mir.txt).
				DomainConfig(
					userPrivacy = "https://privacy.a1.example/Privacy.html?game_id=2",
					userResignPrivacy = "https://privacy.a1.example/register.html?game_id=2",
					childrenPrivacy = "https://privacy.a1.example/children.html?game_id=2",
					thirdListPrivacy = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					statisticsBackUpUrl = "https://log.a1.example",
					baseBackUpURL = "https://user.b1.example",
					payBackUpURL = "https://pay.b1.example",
					unionPayBackUpURL = "https://pay.b1.example",
					appraisalBackUpURL = "https://api.b2.example",
					voiceBackUpURL = "https://voice.b2.example",
					securityBackUpURL = "https://rpc.b2.example",
					
					statisticsUrl = "https://log.a1.example",
					appraisalUrl = "https://api.a1.example",
					baseURL = "https://user.c2.example",
					baseURLPay = "https://pay.c2.example",
					baseURLUnionPay = "https://pay.c2.example",
					voiceUrl = "https://voice.a1.example",
					baseURLPush = "https://push.a1.example",
					baseURLTripartite = "https://ad.a1.example",
					baseURLProm = "https://reward.e1.example",
					aliSecurity = "https://rpc.c1.example",
					ipUrl = "https://user-v6.c1.example",
					
					reserveURL = "https://203.0.113.10/xy.txt",
				)
			}
		}
	}
}
