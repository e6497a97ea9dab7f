/*
 * Binds the public game/gameCommodityCount path under ApiUrls.instance.exchangeUrl to the shared
 * decoding.
 */
package trading.api

import app.trading.config.ApiUrls

class GameCommodityCount : BaseTradingRequest() {
    override fun setBaseUrl(): String = ApiUrls.instance.exchangeUrl
    override fun setUrl(): String = "/pb/api/exchange/v1/game/gameCommodityCount"
}
