package com.galravex.login.callback

/**
 * 刷新Token回调
 */
interface RefreshTokenCallback
