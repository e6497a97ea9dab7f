package app.trading.config

object ApiUrls {
    /** The exchange base URL; set it before first use to reach another host. Null keeps the hosts below. */
    var exchangeBaseUrl: String? = null

    val instance: ApiUrls get() = this

    // The pre-release host is used only when the environment is "pre"
    val baseUrl: String by lazy {
        exchangeBaseUrl ?:
        if ("release" == "pre") "https://exchange-api-pre.market.example" else "https://exchange-api-pro.market.example"
    }

    /**
     * Goes through getBaseUrl(), so it shares baseUrl's single cached value.
     */
    val userUrl: String by lazy {
        getBaseUrl()+"/user"
    }

    /**
     * The value is fixed on first call, and every derived URL extends it.
     */
    @JvmName("readBaseUrl")
    fun getBaseUrl(): String {
        return baseUrl
    }

    @JvmName("readUserUrl")
    fun getUserUrl(): String {

        return userUrl
    }

    @JvmName("readExtractUrl")
    fun getExtractUrl(): String {

        return extractUrl
    }

    @JvmName("readExchangeUrl")
    fun getExchangeUrl(): String {
        return exchangeUrl
    }

    /**
     * Declared after its getter, yet the lazy delegate is set during object init, so callers
     * always see it.
     */
    val exchangeUrl: String by lazy {
        getBaseUrl() + "/exchange"
    }



    val payUrl = lazy {
        getBaseUrl() + "/pay"
    }

    /**
     * Base URL plus "/extract", computed once on first use of getExtractUrl().
     */
    val extractUrl: String by lazy {
        getBaseUrl() + "/extract"
    }
}
