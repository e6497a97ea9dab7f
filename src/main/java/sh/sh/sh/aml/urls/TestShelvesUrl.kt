/*
 * Picks the test-host shelves page on each call: the landscape page when appParams reports
 * landscape, otherwise, even with null appParams, the shelves page.
 */
package sh.sh.sh.aml.urls

import app.trading.config.AppConfig

object TestShelvesUrl : Function0<String> {

    override fun invoke(): String {
        return if (AppConfig.appParams?.isLandscape() == true) {
            "https://user-test.market.example/landsdk/pages/getBackRole/index"
        } else {
            "https://user-test.market.example/pages/h5sdk/shelves/shelves"
        }
    }
}
