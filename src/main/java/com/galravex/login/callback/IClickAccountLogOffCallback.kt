package com.galravex.login.callback

/**
 * 点击注销账号回调
 */
interface IClickAccountLogOffCallback
