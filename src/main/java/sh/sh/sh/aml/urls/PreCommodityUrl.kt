/*
 * Picks the pre-release commodity page on each call: the landscape page when appParams reports
 * landscape, otherwise, even with null appParams, the list page.
 */
package sh.sh.sh.aml.urls

import app.trading.config.AppConfig

object PreCommodityUrl : Function0<String> {

    override fun invoke(): String {
        return if (AppConfig.appParams?.isLandscape() == true) {
            "https://user-pre.market.example/landsdk/pages/index/index?fromWhere=game"
        } else {
            "https://user-pre.market.example/pages/h5sdk/commodityList/list?fromWhere=game"
        }
    }
}
