package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * 热血江湖域名配置
 */
internal object ReXueJiangHuDomainConfig : IDomainConfig {
	/**
	 * 获取域名配置对象。
	 * @param flavor 环境类型，为 null 时按 product 处理。
	 * @return 返回一个 [DomainConfig] 对象，表示配置对象。
	 */
	override fun getConfig(flavor: String?): DomainConfig {
		// Null and any flavor other than "check" or "pre" select production. All branches use
		// game_id=13 in the agreement URLs and rx.txt for reserveURL. Pre and production are
		// identical except voiceUrl, which is an empty string in pre. Check moves the agreement
		// pages to h1, and the log, track, user, order and ad hosts to i1. In check, appraisalUrl and
		// aliSecurity stay on k1, and voiceUrl and baseURLPush use the a1 test hosts. voiceBackUpURL
		// and ipUrl hold the same values as in the other configs, so a change to either has
		// to be made in each file.
		return when (flavor ?: "product") {
			"check" -> {
				// 检查环境
				DomainConfig(
					
					userPrivacy = "https://privacy.h1.example/Privacy.html?game_id=13",
					userResignPrivacy = "https://privacy.h1.example/register.html?game_id=13",
					childrenPrivacy = "https://privacy.h1.example/children.html?game_id=13",
					thirdListPrivacy = "https://privacy.h1.example/tripartite.html?game_id=13",
					
					statisticsBackUpUrl = "https://log.i1.example",
					baseBackUpURL = "https://user.j1.example",
					payBackUpURL = "https://pay.j1.example",
					unionPayBackUpURL = "https://pay.j1.example",
					appraisalBackUpURL = "https://api.j1.example",
					voiceBackUpURL = "https://voice.b2.example",
					securityBackUpURL = "https://rpc.j1.example",
					
					statisticsUrl = "https://log.i1.example",
					appraisalUrl = "https://api.k1.example",
					baseURL = "https://user.i1.example",
					baseURLPay = "https://pay.i1.example",
					baseURLUnionPay = "https://pay.i1.example",
					voiceUrl = "https://voice-test.a1.example",
					baseURLPush = "https://push-test.a1.example",
					baseURLTripartite = "https://ad.i1.example",
					baseURLProm = "https://reward-alt.e1.example",
					aliSecurity = "https://rpc.k1.example",
					ipUrl = "https://user-v6.c1.example",
					
					reserveURL = "https://203.0.113.10/rx.txt",
				
				)
			}
			"pre" -> {
				// 预发布环境
				DomainConfig(
					userPrivacy = "https://privacy.d1.example/Privacy.html?game_id=13",
					userResignPrivacy = "https://privacy.d1.example/register.html?game_id=13",
					childrenPrivacy = "https://privacy.d1.example/children.html?game_id=13",
					thirdListPrivacy = "https://privacy.d1.example/tripartite.html?game_id=13",
					
					statisticsBackUpUrl = "https://log.k1.example",
					baseBackUpURL = "https://user.j1.example",
					payBackUpURL = "https://pay.j1.example",
					unionPayBackUpURL = "https://pay.j1.example",
					appraisalBackUpURL = "https://api.j1.example",
					voiceBackUpURL = "https://voice.b2.example",
					securityBackUpURL = "https://rpc.j1.example",
					
					statisticsUrl = "https://log.k1.example",
					appraisalUrl = "https://api.k1.example",
					baseURL = "https://user.k1.example",
					baseURLPay = "https://pay.k1.example",
					baseURLUnionPay = "https://pay.k1.example",
					voiceUrl = "",
					baseURLPush = "https://push.a1.example",
					baseURLTripartite = "https://ad.k1.example",
					baseURLProm = "https://reward.l1.example",
					aliSecurity = "https://rpc.k1.example",
					ipUrl = "https://user-v6.c1.example",
					
					reserveURL = "https://203.0.113.10/rx.txt",
				
				)
			}
			else -> {
				// 正式环境
				DomainConfig(
					userPrivacy = "https://privacy.d1.example/Privacy.html?game_id=13",
					userResignPrivacy = "https://privacy.d1.example/register.html?game_id=13",
					childrenPrivacy = "https://privacy.d1.example/children.html?game_id=13",
					thirdListPrivacy = "https://privacy.d1.example/tripartite.html?game_id=13",
					
					statisticsBackUpUrl = "https://log.k1.example",
					baseBackUpURL = "https://user.j1.example",
					payBackUpURL = "https://pay.j1.example",
					unionPayBackUpURL = "https://pay.j1.example",
					appraisalBackUpURL = "https://api.j1.example",
					voiceBackUpURL = "https://voice.b2.example",
					securityBackUpURL = "https://rpc.j1.example",
					
					statisticsUrl = "https://log.k1.example",
					appraisalUrl = "https://api.k1.example",
					baseURL = "https://user.k1.example",
					baseURLPay = "https://pay.k1.example",
					baseURLUnionPay = "https://pay.k1.example",
					voiceUrl = "https://voice.a1.example",
					baseURLPush = "https://push.a1.example",
					baseURLTripartite = "https://ad.k1.example",
					baseURLProm = "https://reward.l1.example",
					aliSecurity = "https://rpc.k1.example",
					ipUrl = "https://user-v6.c1.example",
					
					reserveURL = "https://203.0.113.10/rx.txt",
				)
			}
		}
	}
}
