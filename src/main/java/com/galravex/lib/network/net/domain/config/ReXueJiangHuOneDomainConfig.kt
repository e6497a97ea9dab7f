package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * 热血江湖一区域名配置
 */
object ReXueJiangHuOneDomainConfig : IDomainConfig {
	
	/**
	 * 获取域名配置对象。
	 * @param flavor 环境类型，为 null 时按 product 处理。
	 * @return 返回一个 [DomainConfig] 对象，表示配置对象。
	 */
	override fun getConfig(flavor: String?): DomainConfig {
		// Null and any unlisted flavor select production. The check branch repeats the
		// DefaultDomainConfig check branch exactly, including the game_id=2 agreement pages and
		// mir.txt, and uses none of the m1 hosts. Pre and production share the game_id=21
		// agreement pages, statisticsBackUpUrl, statisticsUrl, baseURLTripartite, baseURLProm and aliSecurity. They
		// differ only in the api, user, order, voice and push hosts, which carry a "-pre" prefix
		// in pre. baseBackUpURL, payBackUpURL, appraisalBackUpURL, voiceBackUpURL, securityBackUpURL and reserveURL
		// match DefaultDomainConfig in every branch.
		return when (flavor ?: "product") {
			"check" -> {
				// 检查环境
				DomainConfig(
					
					userPrivacy = "https://privacy.a1.example/Privacy.html?game_id=2",
					userResignPrivacy = "https://privacy.a1.example/register.html?game_id=2",
					childrenPrivacy = "https://privacy.a1.example/children.html?game_id=2",
					thirdListPrivacy = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					statisticsBackUpUrl = "https://track-test.a1.example",
					baseBackUpURL = "https://user.b2.example",
					payBackUpURL = "https://pay.b2.example",
					unionPayBackUpURL = "https://pay.b2.example",
					appraisalBackUpURL = "https://api.b2.example",
					voiceBackUpURL = "https://voice.b2.example",
					securityBackUpURL = "https://rpc.b2.example",
					
					statisticsUrl = "https://track-test.a1.example",
					appraisalUrl = "https://api-test.a1.example",
					baseURL = "https://user-test.f1.example",
					baseURLPay = "https://pay-test.f1.example",
					baseURLUnionPay = "https://pay-test.g1.example",
					voiceUrl = "https://voice-test.a1.example",
					baseURLPush = "https://push-test.a1.example",
					baseURLTripartite = "https://ad-test.a1.example",
					baseURLProm = "https://reward-test.d1.example",
					aliSecurity = "https://rpc.c1.example",
					ipUrl = "https://user-v6.c1.example",
					
					reserveURL = "https://203.0.113.10/mir.txt",
				
				)
			}
			"pre" -> {
				// 预发布环境
				DomainConfig(
					userPrivacy = "https://privacy.m1.example/Privacy.html?game_id=21",
					userResignPrivacy = "https://privacy.m1.example/register.html?game_id=21",
					childrenPrivacy = "https://privacy.m1.example/children.html?game_id=21",
					thirdListPrivacy = "https://privacy.m1.example/tripartite.html?game_id=21",
					
					statisticsBackUpUrl = "https://log.a1.example",
					baseBackUpURL = "https://user.b2.example",
					payBackUpURL = "https://pay.b2.example",
					unionPayBackUpURL = "https://pay.b2.example",
					appraisalBackUpURL = "https://api.b2.example",
					voiceBackUpURL = "https://voice.b2.example",
					securityBackUpURL = "https://rpc.b2.example",
					
					statisticsUrl = "https://log.a1.example",
					appraisalUrl = "https://api-pre.m1.example",
					baseURL = "https://user-pre.m1.example",
					baseURLPay = "https://pay-pre.m1.example",
					baseURLUnionPay = "https://pay-pre.m1.example",
					voiceUrl = "https://voice-pre.m1.example",
					baseURLPush = "https://push-pre.m1.example",
					baseURLTripartite = "https://ad.a1.example",
					baseURLProm = "https://reward.e1.example",
					aliSecurity = "https://rpc.m1.example",
					ipUrl = "https://user-v6.c1.example",
					
					reserveURL = "https://203.0.113.10/mir.txt",
				
				)
			}
			else -> {
				// 正式环境
				DomainConfig(
					userPrivacy = "https://privacy.m1.example/Privacy.html?game_id=21",
					userResignPrivacy = "https://privacy.m1.example/register.html?game_id=21",
					childrenPrivacy = "https://privacy.m1.example/children.html?game_id=21",
					thirdListPrivacy = "https://privacy.m1.example/tripartite.html?game_id=21",
					
					statisticsBackUpUrl = "https://log.a1.example",
					baseBackUpURL = "https://user.b2.example",
					payBackUpURL = "https://pay.b2.example",
					unionPayBackUpURL = "https://pay.b2.example",
					appraisalBackUpURL = "https://api.b2.example",
					voiceBackUpURL = "https://voice.b2.example",
					securityBackUpURL = "https://rpc.b2.example",
					
					statisticsUrl = "https://log.a1.example",
					appraisalUrl = "https://api.m1.example",
					baseURL = "https://user.m1.example",
					baseURLPay = "https://pay.m1.example",
					baseURLUnionPay = "https://pay.m1.example",
					voiceUrl = "https://voice.m1.example",
					baseURLPush = "https://push.m1.example",
					baseURLTripartite = "https://ad.a1.example",
					baseURLProm = "https://reward.e1.example",
					aliSecurity = "https://rpc.m1.example",
					ipUrl = "https://user-v6.c1.example",
					
					reserveURL = "https://203.0.113.10/mir.txt",
				)
			}
		}
	}
}
