/*
 * Holds one payment event's role, server, job and product data. Every field is nullable and starts
 * null, and amount is an Int while the rest are strings.
 */
package com.galravex.statistics.bean

/**
 * 支付数据：预付费、支付成功事件
 */
class PayStatisBean {
    /**
     * 金额，为空或0时不上报
     */
    var amount: Int? = null
    var order_id: String? = null
    var channel: String? = null
    var role_id: String? = null
    var server_id: String? = null
    var server_name: String? = null
    var main_servid: String? = null
    var main_server_name: String? = null
    var role_name: String? = null
    var role_level: String? = null
    var prodid: String? = null
    var job_id: String? = null
    var job_name: String? = null
    var prod_name: String? = null
}
