package app.stats.events

class StatsEventNames private constructor() {
    /**
     * eventNames lives in the companion, so no instance is needed; duplicate names collapse into
     * one entry.
     */
    companion object {
        val instance = StatsEventNames()

        /**
         * 事件名字
         */
        val eventNames: Set<String> = setOf(
            "device_login",  // SDK 设备登录
            "user_login",  //SDK 账号登录
            "game_login",
            "user_register",  // 账号注册
            "game_duration",
            "app_duration",
            "create_role",  // SDK 创角事件
            "role_task",  // SDK 角色任务
            "prepay",  // SDK 预付费事件
            "charge",  // SDK 支付成功事件
            "pv",  // SDK 页面访问
            "heartbeat",  // SDK 心跳
            "oaid_error"  // OAID 错误上报
        )
    }
}
