/*
 * Builds a new DomainConfig for the default domain type from one of three fixed URL sets, chosen
 * by flavor: "check", "pre", or production for null and any other value. DomainConfigFactory uses
 * it for DomainType.DEFAULT and also as the fallback when a lookup finds no entry, so a change
 * here reaches every type without a mapping. Agreement URLs, aliSecurity, ipUrl and every *BackUp*
 * field except statisticsBackUpUrl are the same in all three branches, and reserveURL is mir.txt
 * throughout.
 */
package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * 默认域名配置
 */
internal object DefaultDomainConfig : IDomainConfig {
	/**
	 * 获取域名配置对象。
	 * @param flavor 环境类型，为 null 时按 product 处理。
	 * @return 返回一个 [DomainConfig] 对象，表示配置对象。
	 */
	override fun getConfig(flavor: String?): DomainConfig {
		// Matching is exact and case-sensitive. "Check" or "PRE" falls to the else branch and
		// yields the production hosts, and null does the same through the "product" default.
		return when (flavor ?: "product") {
			"check" -> {
				// baseURLPay and baseURLUnionPay point at different hosts here (f1 and g1), as they
				// also do in production (c1 and g1). Only the pre branch gives both the same host,
				// so edit them as separate fields.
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
				// voiceUrl and baseURLProm are empty strings in this branch only. The *BackUp*
				// fields and agreement URLs match the other two branches.
				DomainConfig(
					userPrivacy = "https://privacy.a1.example/Privacy.html?game_id=2",
					userResignPrivacy = "https://privacy.a1.example/register.html?game_id=2",
					childrenPrivacy = "https://privacy.a1.example/children.html?game_id=2",
					thirdListPrivacy = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					statisticsBackUpUrl = "https://log-pre.a1.example",
					baseBackUpURL = "https://user.b2.example",
					payBackUpURL = "https://pay.b2.example",
					unionPayBackUpURL = "https://pay.b2.example",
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
					
					reserveURL = "https://203.0.113.10/mir.txt",
				)
			}
			else -> {
				// In production, the statistics, appraisal, voice, push and ad hosts drop the
				// -test or -pre part used in the other branches. baseURL and baseURLPay use c1,
				// while baseURLUnionPay alone uses g1. ReXueJiangHuOneDomainConfig repeats these
				// backup hosts and reserveURL in its own code, and its check branch repeats this
				// file's check branch, so a shared host change must be made in both files.
				DomainConfig(
					userPrivacy = "https://privacy.a1.example/Privacy.html?game_id=2",
					userResignPrivacy = "https://privacy.a1.example/register.html?game_id=2",
					childrenPrivacy = "https://privacy.a1.example/children.html?game_id=2",
					thirdListPrivacy = "https://privacy.a1.example/tripartite.html?game_id=2",
					
					statisticsBackUpUrl = "https://log.a1.example",
					baseBackUpURL = "https://user.b2.example",
					payBackUpURL = "https://pay.b2.example",
					unionPayBackUpURL = "https://pay.b2.example",
					appraisalBackUpURL = "https://api.b2.example",
					voiceBackUpURL = "https://voice.b2.example",
					securityBackUpURL = "https://rpc.b2.example",
					
					statisticsUrl = "https://log.a1.example",
					appraisalUrl = "https://api.a1.example",
					baseURL = "https://user.c1.example",
					baseURLPay = "https://pay.c1.example",
					baseURLUnionPay = "https://pay.g1.example",
					voiceUrl = "https://voice.a1.example",
					baseURLPush = "https://push.a1.example",
					baseURLTripartite = "https://ad.a1.example",
					baseURLProm = "https://reward.e1.example",
					aliSecurity = "https://rpc.c1.example",
					ipUrl = "https://user-v6.c1.example",
					
					reserveURL = "https://203.0.113.10/mir.txt",
				)
			}
		}
	}
}
