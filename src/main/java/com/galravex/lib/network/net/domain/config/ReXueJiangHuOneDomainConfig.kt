package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * 热血江湖一区域名配置
 */
object ReXueJiangHuOneDomainConfig : IDomainConfig {
	
	/**
	 * 获取领域配置对象。
	 * @param flavor 环境类型，为 null 时按 product 处理。
	 * @return 返回一个 [DomainConfig] 对象，表示配置对象。
	 */
	override fun getConfig(flavor: String?): DomainConfig {
		// Null and any unlisted flavor select production. The check branch repeats the
		// DefaultDomainConfig check branch exactly, including the game_id=2 agreement pages and
		// mir.txt, and uses none of the m1 hosts. Pre and production share the game_id=21
		// agreement pages, logDomain, trackHost, gRafHost, gRafRewardHost and gRpcHost. They
		// differ only in the api, user, order, voice and push hosts, which carry a "-pre" prefix
		// in pre. userDomain, orderDomain, webDomain, gVoiceDomain, gRpcDomain and ipProxyUrl
		// match DefaultDomainConfig in every branch.
		return when (flavor ?: "product") {
			"check" -> {
				// 检查环境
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
				// 预发布环境
				DomainConfig(
					agreementDomain = "https://privacy.m1.example/Privacy.html?game_id=21",
					registerAgreementDomain = "https://privacy.m1.example/register.html?game_id=21",
					childrenAgreementDomain = "https://privacy.m1.example/children.html?game_id=21",
					thirdPartyShareListDomain = "https://privacy.m1.example/tripartite.html?game_id=21",
					
					logDomain = "https://log.a1.example",
					userDomain = "https://user.b2.example",
					orderDomain = "https://pay.b2.example",
					orderDomainHttps = "https://pay.b2.example",
					webDomain = "https://api.b2.example",
					gVoiceDomain = "https://voice.b2.example",
					gRpcDomain = "https://rpc.b2.example",
					
					trackHost = "https://log.a1.example",
					apiHost = "https://api-pre.m1.example",
					userHost = "https://user-pre.m1.example",
					orderHost = "https://pay-pre.m1.example",
					orderHostHttps = "https://pay-pre.m1.example",
					gVoiceHost = "https://voice-pre.m1.example",
					gPushHost = "https://push-pre.m1.example",
					gRafHost = "https://ad.a1.example",
					gRafRewardHost = "https://reward.e1.example",
					gRpcHost = "https://rpc.m1.example",
					v6UserHost = "https://user-v6.c1.example",
					
					ipProxyUrl = "https://203.0.113.10/mir.txt",
				
				)
			}
			else -> {
				// 正式环境
				DomainConfig(
					agreementDomain = "https://privacy.m1.example/Privacy.html?game_id=21",
					registerAgreementDomain = "https://privacy.m1.example/register.html?game_id=21",
					childrenAgreementDomain = "https://privacy.m1.example/children.html?game_id=21",
					thirdPartyShareListDomain = "https://privacy.m1.example/tripartite.html?game_id=21",
					
					logDomain = "https://log.a1.example",
					userDomain = "https://user.b2.example",
					orderDomain = "https://pay.b2.example",
					orderDomainHttps = "https://pay.b2.example",
					webDomain = "https://api.b2.example",
					gVoiceDomain = "https://voice.b2.example",
					gRpcDomain = "https://rpc.b2.example",
					
					trackHost = "https://log.a1.example",
					apiHost = "https://api.m1.example",
					userHost = "https://user.m1.example",
					orderHost = "https://pay.m1.example",
					orderHostHttps = "https://pay.m1.example",
					gVoiceHost = "https://voice.m1.example",
					gPushHost = "https://push.m1.example",
					gRafHost = "https://ad.a1.example",
					gRafRewardHost = "https://reward.e1.example",
					gRpcHost = "https://rpc.m1.example",
					v6UserHost = "https://user-v6.c1.example",
					
					ipProxyUrl = "https://203.0.113.10/mir.txt",
				)
			}
		}
	}
}
