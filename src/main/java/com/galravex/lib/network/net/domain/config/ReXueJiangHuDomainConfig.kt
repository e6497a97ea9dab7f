package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * 热血江湖域名配置
 */
internal object ReXueJiangHuDomainConfig : IDomainConfig {
	/**
	 * 获取领域配置对象。
	 * @param flavor 环境类型，为 null 时按 product 处理。
	 * @return 返回一个 [DomainConfig] 对象，表示配置对象。
	 */
	override fun getConfig(flavor: String?): DomainConfig {
		// Null and any flavor other than "check" or "pre" select production. All branches use
		// game_id=13 in the agreement URLs and rx.txt for ipProxyUrl. Pre and production are
		// identical except gVoiceHost, which is an empty string in pre. Check moves the agreement
		// pages to h1, and the log, track, user, order and ad hosts to i1. In check, apiHost and
		// gRpcHost stay on k1, and gVoiceHost and gPushHost use the a1 test hosts. gVoiceDomain
		// and v6UserHost hold the same values as in the other configs, so a change to either has
		// to be made in each file.
		return when (flavor ?: "product") {
			"check" -> {
				// 检查环境
				DomainConfig(
					
					agreementDomain = "https://privacy.h1.example/Privacy.html?game_id=13",
					registerAgreementDomain = "https://privacy.h1.example/register.html?game_id=13",
					childrenAgreementDomain = "https://privacy.h1.example/children.html?game_id=13",
					thirdPartyShareListDomain = "https://privacy.h1.example/tripartite.html?game_id=13",
					
					logDomain = "https://log.i1.example",
					userDomain = "https://user.j1.example",
					orderDomain = "https://pay.j1.example",
					orderDomainHttps = "https://pay.j1.example",
					webDomain = "https://api.j1.example",
					gVoiceDomain = "https://voice.b2.example",
					gRpcDomain = "https://rpc.j1.example",
					
					trackHost = "https://log.i1.example",
					apiHost = "https://api.k1.example",
					userHost = "https://user.i1.example",
					orderHost = "https://pay.i1.example",
					orderHostHttps = "https://pay.i1.example",
					gVoiceHost = "https://voice-test.a1.example",
					gPushHost = "https://push-test.a1.example",
					gRafHost = "https://ad.i1.example",
					gRafRewardHost = "https://reward-alt.e1.example",
					gRpcHost = "https://rpc.k1.example",
					v6UserHost = "https://user-v6.c1.example",
					
					ipProxyUrl = "https://203.0.113.10/rx.txt",
				
				)
			}
			"pre" -> {
				// 预发布环境
				DomainConfig(
					agreementDomain = "http://privacy.d1.example/Privacy.html?game_id=13",
					registerAgreementDomain = "http://privacy.d1.example/register.html?game_id=13",
					childrenAgreementDomain = "http://privacy.d1.example/children.html?game_id=13",
					thirdPartyShareListDomain = "http://privacy.d1.example/tripartite.html?game_id=13",
					
					logDomain = "https://log.k1.example",
					userDomain = "https://user.j1.example",
					orderDomain = "https://pay.j1.example",
					orderDomainHttps = "https://pay.j1.example",
					webDomain = "https://api.j1.example",
					gVoiceDomain = "https://voice.b2.example",
					gRpcDomain = "https://rpc.j1.example",
					
					trackHost = "https://log.k1.example",
					apiHost = "https://api.k1.example",
					userHost = "https://user.k1.example",
					orderHost = "https://pay.k1.example",
					orderHostHttps = "https://pay.k1.example",
					gVoiceHost = "",
					gPushHost = "https://push.a1.example",
					gRafHost = "https://ad.k1.example",
					gRafRewardHost = "https://reward.l1.example",
					gRpcHost = "https://rpc.k1.example",
					v6UserHost = "https://user-v6.c1.example",
					
					ipProxyUrl = "https://203.0.113.10/rx.txt",
				
				)
			}
			else -> {
				// 正式环境
				DomainConfig(
					agreementDomain = "http://privacy.d1.example/Privacy.html?game_id=13",
					registerAgreementDomain = "http://privacy.d1.example/register.html?game_id=13",
					childrenAgreementDomain = "http://privacy.d1.example/children.html?game_id=13",
					thirdPartyShareListDomain = "http://privacy.d1.example/tripartite.html?game_id=13",
					
					logDomain = "https://log.k1.example",
					userDomain = "https://user.j1.example",
					orderDomain = "https://pay.j1.example",
					orderDomainHttps = "https://pay.j1.example",
					webDomain = "https://api.j1.example",
					gVoiceDomain = "https://voice.b2.example",
					gRpcDomain = "https://rpc.j1.example",
					
					trackHost = "https://log.k1.example",
					apiHost = "https://api.k1.example",
					userHost = "https://user.k1.example",
					orderHost = "https://pay.k1.example",
					orderHostHttps = "https://pay.k1.example",
					gVoiceHost = "https://voice.a1.example",
					gPushHost = "https://push.a1.example",
					gRafHost = "https://ad.k1.example",
					gRafRewardHost = "https://reward.l1.example",
					gRpcHost = "https://rpc.k1.example",
					v6UserHost = "https://user-v6.c1.example",
					
					ipProxyUrl = "https://203.0.113.10/rx.txt",
				)
			}
		}
	}
}
