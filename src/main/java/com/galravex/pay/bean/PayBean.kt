/*
 * Carries one payment request's order, role and server details as strings that all default to
 * empty. Being Serializable lets it be put into an Intent or Bundle as an extra.
 */
package com.galravex.pay.bean

import java.io.Serializable

/**
 * 发起支付请求，游戏方提供信息
 *
 * Filled by the game through its setters; price, role_id, role_name, server_id and server_name
 * must not be empty.
 */
class PayBean : Serializable {
    /** 金额（元） */
    var price: String = ""
    /**
     * The class itself does not check that any field is non-empty.
     */
    var role_id: String = ""
    var role_name: String = ""
    var server_id: String = ""
    var server_name: String = ""
    var game_id: String = ""
    /** 主服ID */
    var main_servid: String = ""
    var main_server_name: String = ""
    /** 游戏方订单号 */
    var trade_no: String = ""
    /** 商品名称 */
    var props_name: String = ""
    /** 透传参数，支付结果通知时原样返回 */
    var payplatform2cp: String = ""
    var userId: String = ""
    /** 商品ID */
    var prodid: String = ""
    var role_level: String = ""
    var job_id: String = ""
    var job_name: String = ""
}
