package app.trading.config

import com.hy.trading.bean.AppParamDataBean

object AppConfig {
    /**
     * Stays null until assigned; the URL objects then return their portrait pages.
     */
    var appParams: AppParamDataBean? = null

    var sessionParam: String = ""
    var accountParam: String = ""
    var hostParam: String = ""
    var extraParam: String = ""

}
