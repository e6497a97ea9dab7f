/*
 * Integer codes for payment methods, plus two helpers that map a code to its scan-code variant or
 * to a display title; PAY_TYPE is a mutable shared slot for the current type.
 */
package com.galravex.pay.utils

/**
 * 支付方式常量
 */
object PayWayConstants {

    /**
     * 支付宝
     */
    const val PAY_ALI = 1

    /**
     * 微信
     */
    const val PAY_WXCHAT = 2

    /**
     * 支付宝扫码
     */
    const val PAY_ALI_CODE = 3

    /**
     * 微信扫码
     */
    const val PAY_WXCHAT_CODE = 4

    /**
     * 当前支付类型
     */
    var PAY_TYPE: Int = 0

    /**
     * 微信包名
     */
    const val WECHAT_PACKAGE_NAME = "com.tencent.mm"

    /**
     * 支付宝包名
     */
    const val ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone"

    /**
     * 支付类型转换：微信 -> 微信扫码，其他 -> 支付宝扫码
     */
    fun paymentTransform(payType: Int): Int = when (payType) {
        // Every code other than PAY_WXCHAT, including PAY_HUABEI and the union-pay codes, maps to
        // PAY_ALI_CODE.
        PAY_WXCHAT -> PAY_WXCHAT_CODE
        PAY_ALI -> PAY_ALI_CODE
        else -> PAY_ALI_CODE
    }

    /**
     * 支付方式标题
     */
    fun paymentTitle(payType: Int): String {
        when (payType) {
            PAY_HUABEI,
            PAY_ALI -> {
                return "支付宝"
            }
            PAY_WXCHAT -> {
                return "微信"
            }
            PAY_ALI_CODE -> {
                return "支付宝"
            }
            PAY_WXCHAT_CODE -> {
                return "微信"
            }
        }
        // Reached for the union-pay and NOW_PAY codes and for any unknown value, all of which get
        // an empty title.
        return ""
    }

    /**
     * 花呗
     */
    const val PAY_HUABEI = 12

    /**
     * 银联微信扫码
     */
    const val UNION_PAY_WECHAT = 21

    /**
     * 银联微信 H5
     */
    const val UNION_PAY_WECHAT_H5 = 24

    /**
     * 银联支付宝（小程序）
     */
    const val UNION_PAY_ALI_MIN = 22

    /**
     * 银联支付宝扫码
     */
    const val UNION_PAY_ALI = 23

    const val NOW_PAY_ALI = 5

    const val NOW_PAY_WXCHAT = 6
}
