package com.galravex.login.callback

/**
 * 点击注销账号回调
 */
interface IClickAccountLogOffCallback {
    /**
     * 玩家在更多设置中点击了注销账号；游戏确认后调用SDKLoginManager.checkAccountLogOff()继续
     */
    fun clickAccountLogOff()
}
