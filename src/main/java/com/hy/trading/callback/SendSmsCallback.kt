package com.hy.trading.callback

/**
 * The SMS callbacks answer the same way as the others.
 */
typealias SendSmsCallback = BaseCallback
