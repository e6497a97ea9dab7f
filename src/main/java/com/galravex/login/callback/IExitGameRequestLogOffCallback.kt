package com.galravex.login.callback

/**
 * 退出游戏时请求注销回调
 */
interface IExitGameRequestLogOffCallback
