/*
 * Every field is nullable and starts null, so readers must handle an answer that omits any of
 * them.
 */
package com.galravex.pay.bean

/**
 * 下单与支付校验的返回数据
 */
class PayResponseBean {
    /** 平台订单号 */
    var order_no: String? = null
    /** 下单成功时原样回传给游戏 */
    var ext: Any? = null
    /** 支付渠道参数 */
    var order: String? = null
    /** 微信H5支付链接 */
    var mWeb_url: String? = null
    var referer: String? = null
    /** 支付状态：success、fail，其他为未支付 */
    var status: String? = null
    /** 支付二维码（Base64 PNG） */
    var qr_img: String? = null
    /** 二维码有效期（秒） */
    var expire_time: Long? = null
}
