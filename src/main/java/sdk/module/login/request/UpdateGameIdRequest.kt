/*
 * Points an AbsBaseRequest at the game-ID update endpoint, on the current domain config's base
 * URL.
 */
package sdk.module.login.request

import com.galravex.lib.network.net.AbsBaseRequest

/**
 * 更新用户的游戏ID
 */
internal class UpdateGameIdRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return currentDomainConfig.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/updateGameId"
    }
}
