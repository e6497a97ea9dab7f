package com.galravex.login.callback

/**
 * 退出游戏时请求注销回调
 */
interface IExitGameRequestLogOffCallback {
    /**
     * 注销申请已提交，游戏应退出
     */
    fun exitGame()
}
