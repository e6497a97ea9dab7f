package app.trading.config

object ApiUrls {
    // The pre-release host is used only when the environment is "pre"
    private val baseUrl: String by lazy {
        if ("release" == "pre") "https://exchange-api-pre.market.example" else "https://exchange-api-pro.market.example"
    }

    /**
     * Goes through getBaseUrl(), so it shares baseUrl's single cached value.
     */
    private val userUrl: String by lazy {
        getBaseUrl()+"/user"
    }

    /**
     * The value is fixed on first call, and every derived URL extends it.
     */
    fun getBaseUrl(): String {
        return baseUrl
    }

    fun getUserUrl(): String {

        return userUrl
    }

    fun getExtractUrl(): String {

        return extractUrl
    }

    fun getExchangeUrl(): String {
        return exchangeUrl
    }

    /**
     * Declared after its getter, yet the lazy delegate is set during object init, so callers
     * always see it.
     */
    private val exchangeUrl: String by lazy {
        getBaseUrl() + "/exchange"
    }



    private val payUrl: String by lazy {
        getBaseUrl() + "/pay"
    }

    /**
     * Base URL plus "/extract", computed once on first use of getExtractUrl().
     */
    private val extractUrl: String by lazy {
        getBaseUrl() + "/extract"
    }
}
