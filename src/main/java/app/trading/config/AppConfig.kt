package app.trading.config

import com.hy.trading.bean.AppParamDataBean

object AppConfig {
    /**
     * Stays null until assigned; the URL objects then return their portrait pages.
     */
    var appParams: AppParamDataBean? = null

    /**
     * The game's info JSON from the host; the trading pages read it through the JavaScript interface.
     */
    var gameInfoJson: String = ""

    var sessionParam: String = ""
    var accountParam: String = ""
    var hostParam: String = ""
    var extraParam: String = ""

}
