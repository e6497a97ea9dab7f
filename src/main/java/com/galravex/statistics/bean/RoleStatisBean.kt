/*
 * Holds role, server, job and task fields as nullable strings, plus an optional map of extra
 * values; unset fields stay null.
 */
package com.galravex.statistics.bean

/**
 * 角色数据：创角、进入游戏、角色任务事件
 */
class RoleStatisBean {
    var role_id: String? = null
    var server_id: String? = null
    var server_name: String? = null
    var main_servid: String? = null
    var main_server_name: String? = null
    var role_name: String? = null
    var role_level: String? = null
    var role_att: String? = null
    var job_id: String? = null
    var job_name: String? = null
    var task_id: String? = null
    var task_name: String? = null

    /**
     * 扩展信息，随 game_duration 上报
     */
    var expandInfo: Map<String, Any?>? = null
}
