package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * 默认域名配置
 */
internal object DefaultDomainConfig : IDomainConfig {
	/**
	 * 获取领域配置对象。
	 * @param flavor 环境类型，为 null 时按 product 处理。
	 * @return 返回一个 [DomainConfig] 对象，表示配置对象。
	 */
	override fun getConfig(flavor: String?): DomainConfig {
		// Null means "product", and unknown or differently cased flavors also get production. The
		// factory returns this object whenever a domain type cannot be resolved, so its values are
		// the last-resort hosts for every type.
		return when (flavor ?: "product") {
			"check" -> {
				// orderHost and orderHostHttps point at different hosts here (f1 and g1), as they
				// also do in production (c1 and g1). Only the pre branch gives both the same host,
				// so edit them as separate fields.
				DomainConfig(
					agreementDomain = "https://privacy.a1.example/Privacy.html?game_id=2",
					registerAgreementDomain = "https://privacy.a1.example/register.html?game_id=2",
					childrenAgreementDomain = "https://privacy.a1.example/children.html?game_id=2",
					thirdPartyShareListDomain = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					logDomain = "https://track-test.a1.example",
					userDomain = "https://user.b2.example",
					orderDomain = "https://pay.b2.example",
					orderDomainHttps = "https://pay.b2.example",
					webDomain = "https://api.b2.example",
					gVoiceDomain = "https://voice.b2.example",
					gRpcDomain = "https://rpc.b2.example",
					
					trackHost = "https://track-test.a1.example",
					apiHost = "https://api-test.a1.example",
					userHost = "https://user-test.f1.example",
					orderHost = "https://pay-test.f1.example",
					orderHostHttps = "https://pay-test.g1.example",
					gVoiceHost = "https://voice-test.a1.example",
					gPushHost = "https://push-test.a1.example",
					gRafHost = "https://ad-test.a1.example",
					gRafRewardHost = "https://reward-test.d1.example",
					gRpcHost = "https://rpc.c1.example",
					v6UserHost = "https://user-v6.c1.example",
					
					ipProxyUrl = "https://203.0.113.10/mir.txt",
				)
			}
			"pre" -> {
				// gVoiceHost and gRafRewardHost are empty strings in this branch only. The *Domain
				// fields and agreement URLs match the other two branches.
				DomainConfig(
					agreementDomain = "https://privacy.a1.example/Privacy.html?game_id=2",
					registerAgreementDomain = "https://privacy.a1.example/register.html?game_id=2",
					childrenAgreementDomain = "https://privacy.a1.example/children.html?game_id=2",
					thirdPartyShareListDomain = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					logDomain = "https://log-pre.a1.example",
					userDomain = "https://user.b2.example",
					orderDomain = "https://pay.b2.example",
					orderDomainHttps = "https://pay.b2.example",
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
					
					ipProxyUrl = "https://203.0.113.10/mir.txt",
				)
			}
			else -> {
				// ReXueJiangHuOneDomainConfig repeats the check branch of this object field for
				// field, so a change to that branch may need repeating there.
				DomainConfig(
					agreementDomain = "https://privacy.a1.example/Privacy.html?game_id=2",
					registerAgreementDomain = "https://privacy.a1.example/register.html?game_id=2",
					childrenAgreementDomain = "https://privacy.a1.example/children.html?game_id=2",
					thirdPartyShareListDomain = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					logDomain = "https://log.a1.example",
					userDomain = "https://user.b2.example",
					orderDomain = "https://pay.b2.example",
					orderDomainHttps = "https://pay.b2.example",
					webDomain = "https://api.b2.example",
					gVoiceDomain = "https://voice.b2.example",
					gRpcDomain = "https://rpc.b2.example",
					
					trackHost = "https://log.a1.example",
					apiHost = "https://api.a1.example",
					userHost = "https://user.c1.example",
					orderHost = "https://pay.c1.example",
					orderHostHttps = "https://pay.g1.example",
					gVoiceHost = "https://voice.a1.example",
					gPushHost = "https://push.a1.example",
					gRafHost = "https://ad.a1.example",
					gRafRewardHost = "https://reward.e1.example",
					gRpcHost = "https://rpc.c1.example",
					v6UserHost = "https://user-v6.c1.example",
					
					ipProxyUrl = "https://203.0.113.10/mir.txt",
				)
			}
		}
	}
}
