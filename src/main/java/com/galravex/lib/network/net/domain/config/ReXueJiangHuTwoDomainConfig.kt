/*
 * Picks the full set of base URLs for this game from a flavor string. A null flavor becomes
 * "product". "check" and "pre" select their own branches, and every other value, null included,
 * falls to the last branch. Each branch builds its strings locally and passes them into a new
 * DomainConfig. Nothing is cached, so every call returns a separate object with the same contents
 * for the same flavor.
 */
package com.galravex.lib.network.net.domain.config

import com.galravex.lib.network.net.domain.DomainConfig
import com.galravex.lib.network.net.domain.IDomainConfig

/**
 * 热血江湖2
 *
 */
internal object ReXueJiangHuTwoDomainConfig : IDomainConfig {
    /**
     * The match is exact and case-sensitive, so "Check" or "PRE" also reach the last branch. For
     * example, getConfig(null) becomes "product", matches neither named case and gets the last
     * block's URLs.
     */
    override fun getConfig(flavor: String?): DomainConfig {
        return when (flavor ?: "product") {
            "check" -> {
                // 公共域名
                val privacy = "https://privacy.tj.alpha.example/Privacy.html?game_id=2"
                // The four policy pages share one host and differ only in path. This branch passes
                // game_id=2, while the pre and product branches pass game_id=21, so changing the
                // id means editing each branch.
                val register = "https://privacy.tj.alpha.example/register.html?game_id=2"
                val children = "https://privacy.tj.alpha.example/children.html?game_id=2"
                val tripartite = "https://privacy.tj.alpha.example/tripartite.html?game_id=2"
                // In every branch, dataApi and dataApiInTest below carry the same URL.
                val dataApi = "https://track-test.tj.alpha.example"
                // The login, payment, order, game, voice and plugin bases from here to pluginApi
                // are identical in all three branches, and payment and order share one host. A
                // change to one of them has to be repeated in three places to keep the flavors
                // aligned.
                val loginApi = "https://user-sdkv2.tj.bravo.example"
                val paymentApi = "https://pay-sdkv2.tj.bravo.example"
                val orderApi = "https://pay-sdkv2.tj.bravo.example"
                val gameApi = "https://api.tj.bravo.example"
                val voiceApi = "https://voice.tj.bravo.example"
                val pluginApi = "https://fzb.tj.bravo.example"

                // 独立域名
                val dataApiInTest = "https://track-test.tj.alpha.example"
                // This second group is the one that changes per flavor. It is passed after the
                // eleven bases of the first group.
                val gameApiInTest = "https://api-test.tj.alpha.example"
                val loginApiInTest = "https://user-sdkv2-test.stage.hotel.example"
                val paymentApiInTest = "https://pay-sdkv2-test.stage.hotel.example"
                // In this branch the order base uses a different host from paymentApiInTest. In
                // pre and product the two are equal.
                val orderApiInTest = "https://pay-sdkv2-test.stage.india.example"
                val voiceApiInTest = "https://voice-test.tj.alpha.example"
                val pushApiInTest = "https://push-test.tj.alpha.example"
                val adApiInTest = "https://ad-test.tj.alpha.example"
                val promoApiInTest = "https://prom-sdkv2-test.edge.juliet.example"

                val pluginApiInTest = "https://fzb.edge.charlie.example"

                // loginApiV6InTest and floatOcdUrl hold the same values in all three branches.
                val loginApiV6InTest = "https://user-sdkv2-v6.edge.charlie.example"
                val floatOcdUrl = "https://203.0.113.10/mir.txt"
                // DomainConfig receives 23 positional String arguments: the eleven bases of the
                // first group, the nine per-flavor bases, then the plugin, V6 login and float
                // URLs. Every argument is a String, so a swapped pair still compiles. The order
                // must stay identical to the other branches and to the constructor.
                DomainConfig(privacy, register, children, tripartite, dataApi, loginApi, paymentApi, orderApi, gameApi, voiceApi, pluginApi,
                        dataApiInTest, gameApiInTest, loginApiInTest, paymentApiInTest, orderApiInTest, voiceApiInTest, pushApiInTest, adApiInTest, promoApiInTest,
                        pluginApiInTest, loginApiV6InTest, floatOcdUrl)
            }
            "pre" -> {
                // 公共域名
                val privacy = "https://privacy-gamea.delta.example/Privacy.html?game_id=21"
                val register = "https://privacy-gamea.delta.example/register.html?game_id=21"
                val children = "https://privacy-gamea.delta.example/children.html?game_id=21"
                val tripartite = "https://privacy-gamea.delta.example/tripartite.html?game_id=21"
                val dataApi = "https://log.tj.alpha.example"
                val loginApi = "https://user-sdkv2.tj.bravo.example"
                val paymentApi = "https://pay-sdkv2.tj.bravo.example"
                val orderApi = "https://pay-sdkv2.tj.bravo.example"
                val gameApi = "https://api.tj.bravo.example"
                val voiceApi = "https://voice.tj.bravo.example"
                val pluginApi = "https://fzb.tj.bravo.example"

                // 独立域名
                val dataApiInTest = "https://log.tj.alpha.example"
                // Apart from the policy-page host, pre shares its first group with product. Its
                // per-flavor bases point at their own hosts.
                val gameApiInTest = "https://api-pre-gamea.delta.example"
                val loginApiInTest = "https://user-sdkv2-pre-gamea.delta.example"
                val paymentApiInTest = "https://pay-sdkv2-pre-gamea.delta.example"
                val orderApiInTest = "https://pay-sdkv2-pre-gamea.delta.example"
                val voiceApiInTest = "https://voice-pre-gamea.delta.example"
                val pushApiInTest = "https://push-pre-gamea.delta.example"
                // adApiInTest and promoApiInTest are equal in pre and product, and differ from
                // check.
                val adApiInTest = "https://ad.tj.alpha.example"
                val promoApiInTest = "https://prom-sdkv2.kilo.example"

                val pluginApiInTest = "https://fzb-gamea.delta.example"

                val loginApiV6InTest = "https://user-sdkv2-v6.edge.charlie.example"
                val floatOcdUrl = "https://203.0.113.10/mir.txt"
                DomainConfig(privacy, register, children, tripartite, dataApi, loginApi, paymentApi, orderApi, gameApi, voiceApi, pluginApi,
                        dataApiInTest, gameApiInTest, loginApiInTest, paymentApiInTest, orderApiInTest, voiceApiInTest, pushApiInTest, adApiInTest, promoApiInTest,
                        pluginApiInTest, loginApiV6InTest, floatOcdUrl)
            }
            else -> {
                // 公共域名
                val privacy = "https://privacy-gameb.echo.example/Privacy.html?game_id=21"
                // This branch serves "product", null and any unmatched flavor, so it is the
                // default configuration.
                val register = "https://privacy-gameb.echo.example/register.html?game_id=21"
                val children = "https://privacy-gameb.echo.example/children.html?game_id=21"
                val tripartite = "https://privacy-gameb.echo.example/tripartite.html?game_id=21"
                val dataApi = "https://log.tj.alpha.example"
                val loginApi = "https://user-sdkv2.tj.bravo.example"
                val paymentApi = "https://pay-sdkv2.tj.bravo.example"
                val orderApi = "https://pay-sdkv2.tj.bravo.example"
                val gameApi = "https://api.tj.bravo.example"
                val voiceApi = "https://voice.tj.bravo.example"
                val pluginApi = "https://fzb.tj.bravo.example"

                // 独立域名
                val dataApiInTest = "https://log.tj.alpha.example"
                val gameApiInTest = "https://api-gameb.echo.example"
                val loginApiInTest = "https://user-sdkv2-gameb.echo.example"
                val paymentApiInTest = "https://pay-sdkv2-gameb.echo.example"
                val orderApiInTest = "https://pay-sdkv2-gameb.echo.example"
                val voiceApiInTest = "https://voice-gameb.echo.example"
                val pushApiInTest = "https://push-gameb.echo.example"
                val adApiInTest = "https://ad.tj.alpha.example"
                val promoApiInTest = "https://prom-sdkv2.kilo.example"

                val pluginApiInTest = "https://fzb-gameb.echo.example"

                val loginApiV6InTest = "https://user-sdkv2-v6.edge.charlie.example"
                val floatOcdUrl = "https://203.0.113.10/mir.txt"
                DomainConfig(privacy, register, children, tripartite, dataApi, loginApi, paymentApi, orderApi, gameApi, voiceApi, pluginApi,
                        dataApiInTest, gameApiInTest, loginApiInTest, paymentApiInTest, orderApiInTest, voiceApiInTest, pushApiInTest, adApiInTest, promoApiInTest,
                        pluginApiInTest, loginApiV6InTest, floatOcdUrl)
            }
        }
    }
}
