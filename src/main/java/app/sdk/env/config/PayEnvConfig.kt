/*
 * Switches Alipay between online and sandbox through EnvUtils. The initial ONLINE is set without
 * the setter, so EnvUtils is told only on an assignment.
 */
package app.sdk.env.config

import com.alipay.sdk.app.EnvUtils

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
        set(value) {
            field = value
            EnvUtils.setEnv(if (value == Mode.SANDBOX) EnvUtils.EnvEnum.SANDBOX else EnvUtils.EnvEnum.ONLINE)
        }
}
