package com.galravex.pay.bean

/**
 * 支付方式列表项
 */
class PayListBean {
    /** 支付方式，见 PayWayConstants */
    var pay_way: Int = 0
    /** 支付方式名称 */
    var pay_name: String = ""
    /** 图标的 drawable 名称 */
    var icon: String = ""
}
