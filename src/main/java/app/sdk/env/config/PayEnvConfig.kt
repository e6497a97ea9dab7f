package app.sdk.env.config

/**
 * 支付宝支付环境：线上或沙箱
 */
object PayEnvConfig {
    enum class Mode {
        ONLINE,
        SANDBOX
    }

    @JvmStatic
    var env: Mode = Mode.ONLINE
}
