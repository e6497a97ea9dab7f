/*
 * Holds optional role updates; every field is nullable and starts null.
 */
package com.galravex.statistics.bean

/**
 * 额外参数：更新进入游戏时保存的角色数据
 */
class ExpandInfoBean {
    var roleLevel: String? = null
    var roleAtt: String? = null
    var expandInfo: Map<String, Any?>? = null
}
