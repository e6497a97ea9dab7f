/*
 * Builds the base-URL set for this game from a flavor string, in the same shape as
 * ReXueJiangHuTwoDomainConfig. A null flavor becomes "product", "check" and "pre" pick their
 * branches, and everything else uses the last branch. Unlike that object, the eleven bases of the
 * first group are identical in all three branches here, so the flavor changes only the second
 * group. Each call builds a new DomainConfig from local values and keeps no state.
 */
package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * 修仙
 *
 */
internal object XianXiaDomainConfig : IDomainConfig {
    /**
     * The match is exact: getConfig("check") takes the first branch, while getConfig("test") and
     * getConfig(null) both end in the last branch.
     */
    override fun getConfig(flavor: String?): DomainConfig {
        return when (flavor ?: "product") {
            "check" -> {
                // 公共域名
                val privacy = "https://privacy.data.foxtrot.example/Privacy.html?game_id=12"
                // All four policy pages use game_id=12 in every branch, unlike the other config
                // object, whose check branch uses a different id.
                val register = "https://privacy.data.foxtrot.example/register.html?game_id=12"
                val children = "https://privacy.data.foxtrot.example/children.html?game_id=12"
                val tripartite = "https://privacy.data.foxtrot.example/tripartite.html?game_id=12"
                // In each branch of this object, dataApi and dataApiInTest hold the same URL.
                val dataApi = "https://log.api.golf.example"
                val loginApi = "https://user-sdkv2.api.foxtrot.example"
                val paymentApi = "https://pay-sdkv2.api.foxtrot.example"
                val orderApi = "https://pay-sdkv2.api.foxtrot.example"
                val gameApi = "https://api.api.foxtrot.example"
                val voiceApi = "https://voice.tj.bravo.example"
                val pluginApi = "https://fzb.tj.bravo.example"

                // 独立域名
                val dataApiInTest = "https://log.api.golf.example"
                // Check sends the game, login, payment, order and voice bases to its own test
                // hosts. Here order uses a different host from payment, while pre and product keep
                // the two equal.
                val gameApiInTest = "https://api-test1.tj.alpha.example"
                val loginApiInTest = "https://user-sdkv2-test1.stage.hotel.example"
                val paymentApiInTest = "https://pay-sdkv2-test1.stage.hotel.example"
                val orderApiInTest = "https://pay-sdkv2-test1.stage.india.example"
                val voiceApiInTest = "https://voice-test1.tj.alpha.example"
                val pushApiInTest = "https://push-test.tj.alpha.example"
                val adApiInTest = "https://ad-test.data.foxtrot.example"
                // In this branch promoApiInTest is an empty string, as is floatOcdUrl below.
                // Nothing in this method substitutes another value before they reach DomainConfig.
                val promoApiInTest = ""

                // pluginApiInTest and loginApiV6InTest are the same in all three branches.
                val pluginApiInTest = "https://fzb.edge.charlie.example"
                val loginApiV6InTest = "https://user-sdkv2-v6.edge.charlie.example"

                val floatOcdUrl = ""
                // The same 23 positional String arguments appear here in the same order as in
                // every other branch. A swapped pair compiles without error, so the order must be
                // kept aligned with the constructor.
                DomainConfig(privacy, register, children, tripartite, dataApi, loginApi, paymentApi, orderApi, gameApi, voiceApi, pluginApi,
                        dataApiInTest, gameApiInTest, loginApiInTest, paymentApiInTest, orderApiInTest, voiceApiInTest, pushApiInTest, adApiInTest, promoApiInTest,
                        pluginApiInTest, loginApiV6InTest, floatOcdUrl)
            }
            "pre" -> {
                // 公共域名
                val privacy = "https://privacy.data.foxtrot.example/Privacy.html?game_id=12"
                val register = "https://privacy.data.foxtrot.example/register.html?game_id=12"
                val children = "https://privacy.data.foxtrot.example/children.html?game_id=12"
                val tripartite = "https://privacy.data.foxtrot.example/tripartite.html?game_id=12"
                val dataApi = "https://log.api.golf.example"
                val loginApi = "https://user-sdkv2.api.foxtrot.example"
                val paymentApi = "https://pay-sdkv2.api.foxtrot.example"
                val orderApi = "https://pay-sdkv2.api.foxtrot.example"
                val gameApi = "https://api.api.foxtrot.example"
                val voiceApi = "https://voice.tj.bravo.example"
                val pluginApi = "https://fzb.tj.bravo.example"

                // 独立域名
                val dataApiInTest = "https://log.api.golf.example"
                val gameApiInTest = "https://api-pre.tj.alpha.example"
                val loginApiInTest = "https://user-sdkv2-pre.edge.charlie.example"
                val paymentApiInTest = "https://pay-sdkv2-pre.edge.charlie.example"
                val orderApiInTest = "https://pay-sdkv2-pre.edge.charlie.example"
                // Only the pre branch leaves voiceApiInTest empty. Check and product both supply a
                // URL.
                val voiceApiInTest = ""
                val pushApiInTest = "https://push-pre.tj.alpha.example"
                val adApiInTest = "https://ad-pre.data.foxtrot.example"
                val promoApiInTest = ""

                val pluginApiInTest = "https://fzb.edge.charlie.example"
                val loginApiV6InTest = "https://user-sdkv2-v6.edge.charlie.example"

                // floatOcdUrl is empty in all three branches of this object, while the other
                // config object sets it.
                val floatOcdUrl = ""
                DomainConfig(privacy, register, children, tripartite, dataApi, loginApi, paymentApi, orderApi, gameApi, voiceApi, pluginApi,
                        dataApiInTest, gameApiInTest, loginApiInTest, paymentApiInTest, orderApiInTest, voiceApiInTest, pushApiInTest, adApiInTest, promoApiInTest,
                        pluginApiInTest, loginApiV6InTest, floatOcdUrl)
            }
            else -> {
                // 公共域名
                val privacy = "https://privacy.data.foxtrot.example/Privacy.html?game_id=12"
                val register = "https://privacy.data.foxtrot.example/register.html?game_id=12"
                val children = "https://privacy.data.foxtrot.example/children.html?game_id=12"
                val tripartite = "https://privacy.data.foxtrot.example/tripartite.html?game_id=12"
                val dataApi = "https://log.api.golf.example"
                val loginApi = "https://user-sdkv2.api.foxtrot.example"
                val paymentApi = "https://pay-sdkv2.api.foxtrot.example"
                val orderApi = "https://pay-sdkv2.api.foxtrot.example"
                val gameApi = "https://api.api.foxtrot.example"
                val voiceApi = "https://voice.tj.bravo.example"
                val pluginApi = "https://fzb.tj.bravo.example"

                // 独立域名
                val dataApiInTest = "https://log.api.golf.example"
                // Product is the only branch here that sets promoApiInTest. It is also the only
                // one whose game, login, payment and order bases sit under the same parent domain
                // as dataApi.
                val gameApiInTest = "https://api.api.golf.example"
                val loginApiInTest = "https://user-sdkv2.api.golf.example"
                val paymentApiInTest = "https://pay-sdkv2.api.golf.example"
                val orderApiInTest = "https://pay-sdkv2.api.golf.example"
                val voiceApiInTest = "https://voice.tj.alpha.example"
                val pushApiInTest = "https://push.tj.alpha.example"
                val adApiInTest = "https://ad.api.foxtrot.example"
                val promoApiInTest = "https://prom-ze.kilo.example"

                val pluginApiInTest = "https://fzb.edge.charlie.example"
                val loginApiV6InTest = "https://user-sdkv2-v6.edge.charlie.example"

                val floatOcdUrl = ""
                DomainConfig(privacy, register, children, tripartite, dataApi, loginApi, paymentApi, orderApi, gameApi, voiceApi, pluginApi,
                        dataApiInTest, gameApiInTest, loginApiInTest, paymentApiInTest, orderApiInTest, voiceApiInTest, pushApiInTest, adApiInTest, promoApiInTest,
                        pluginApiInTest, loginApiV6InTest, floatOcdUrl)
            }
        }
    }
}
