package com.galravex.login.bean

/**
 * 登录日志
 */
class LogBean
