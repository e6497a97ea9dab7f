package com.galravex.lib.db.statistics

/**
 * 统计表的一行。相等按内容比较，上报中的列表据此与查询结果相减。
 */
data class StatisticsBean(val id: Int, val info: String?, val appid: String?)
