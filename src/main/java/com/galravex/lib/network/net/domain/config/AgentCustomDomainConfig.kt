package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * 代理商自定义域名配置
 */
internal object AgentCustomDomainConfig : IDomainConfig {
	
	/**
	 * 获取领域配置对象。
	 * @param flavor 环境类型，为 null 时按 product 处理。
	 * @return 返回一个 [DomainConfig] 对象，表示配置对象。
	 */
	override fun getConfig(flavor: String?): DomainConfig {
		// Matching is exact and case-sensitive. Null becomes "product", and any string other than
		// "check" or "pre" (such as "Pre" or "test") also falls through to the production branch.
		// Each call builds a new DomainConfig.
		return when (flavor ?: "product") {
			"check" -> {
				// Across all three branches only logDomain and the *Host fields change. The
				// agreement URLs, the other *Domain fields and ipProxyUrl stay the same. In every
				// branch, logDomain and trackHost share one host.
				DomainConfig(
					agreementDomain = "https://privacy.a1.example/Privacy.html?game_id=2",
					registerAgreementDomain = "https://privacy.a1.example/register.html?game_id=2",
					childrenAgreementDomain = "https://privacy.a1.example/children.html?game_id=2",
					thirdPartyShareListDomain = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					logDomain = "https://track-test.a1.example",
					userDomain = "https://user.b1.example",
					orderDomain = "https://pay.b1.example",
					orderDomainHttps = "https://pay.b1.example",
					webDomain = "https://api.b2.example",
					gVoiceDomain = "https://voice.b2.example",
					gRpcDomain = "https://rpc.b2.example",
					
					trackHost = "https://track-test.a1.example",
					apiHost = "https://api-test.a1.example",
					userHost = "https://user-test.c1.example",
					orderHost = "https://pay-test.c1.example",
					orderHostHttps = "https://pay-test.c1.example",
					gVoiceHost = "https://voice-test.a1.example",
					gPushHost = "https://push-test.a1.example",
					gRafHost = "https://ad-test.a1.example",
					gRafRewardHost = "https://reward-test.d1.example",
					gRpcHost = "https://rpc.c1.example",
					v6UserHost = "https://user-v6.c1.example",
					ipProxyUrl = "https://203.0.113.10/xy.txt",
				)
			}
			"pre" -> {
				// gVoiceHost and gRafRewardHost hold empty strings in this branch, while check and
				// production set a URL for both.
				DomainConfig(
					agreementDomain = "https://privacy.a1.example/Privacy.html?game_id=2",
					registerAgreementDomain = "https://privacy.a1.example/register.html?game_id=2",
					childrenAgreementDomain = "https://privacy.a1.example/children.html?game_id=2",
					thirdPartyShareListDomain = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					logDomain = "https://log-pre.a1.example",
					userDomain = "https://user.b1.example",
					orderDomain = "https://pay.b1.example",
					orderDomainHttps = "https://pay.b1.example",
					webDomain = "https://api.b2.example",
					gVoiceDomain = "https://voice.b2.example",
					gRpcDomain = "https://rpc.b2.example",
					
					trackHost = "https://log-pre.a1.example",
					apiHost = "https://api-pre.a1.example",
					userHost = "https://user-pre.c1.example",
					orderHost = "https://pay-pre.c1.example",
					orderHostHttps = "https://pay-pre.c1.example",
					gVoiceHost = "",
					gPushHost = "https://push-pre.a1.example",
					gRafHost = "https://ad-pre.a1.example",
					gRafRewardHost = "",
					gRpcHost = "https://rpc.c1.example",
					v6UserHost = "https://user-v6.c1.example",
					
					ipProxyUrl = "https://203.0.113.10/xy.txt",
				)
			}
			else -> {
				// Production differs from DefaultDomainConfig in userHost, orderHost and
				// orderHostHttps (all on c2 here), in userDomain and orderDomain (b1 rather than
				// b2), and in ipProxyUrl (xy.txt rather than mir.txt).
				DomainConfig(
					agreementDomain = "https://privacy.a1.example/Privacy.html?game_id=2",
					registerAgreementDomain = "https://privacy.a1.example/register.html?game_id=2",
					childrenAgreementDomain = "https://privacy.a1.example/children.html?game_id=2",
					thirdPartyShareListDomain = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					logDomain = "https://log.a1.example",
					userDomain = "https://user.b1.example",
					orderDomain = "https://pay.b1.example",
					orderDomainHttps = "https://pay.b1.example",
					webDomain = "https://api.b2.example",
					gVoiceDomain = "https://voice.b2.example",
					gRpcDomain = "https://rpc.b2.example",
					
					trackHost = "https://log.a1.example",
					apiHost = "https://api.a1.example",
					userHost = "https://user.c2.example",
					orderHost = "https://pay.c2.example",
					orderHostHttps = "https://pay.c2.example",
					gVoiceHost = "https://voice.a1.example",
					gPushHost = "https://push.a1.example",
					gRafHost = "https://ad.a1.example",
					gRafRewardHost = "https://reward.e1.example",
					gRpcHost = "https://rpc.c1.example",
					v6UserHost = "https://user-v6.c1.example",
					
					ipProxyUrl = "https://203.0.113.10/xy.txt",
				)
			}
		}
	}
}
