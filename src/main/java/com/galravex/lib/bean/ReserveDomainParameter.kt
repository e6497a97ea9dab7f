/*
 * Mutable holder with one nullable backup domain per service, which GMSDKUtil stores for each
 * DomainType.
 */
package com.galravex.lib.bean

/**
 * 动态备用域名（ReserveRequest 的应答），按域名类型保存。非空的一项优先于 DomainConfig 中对应的
 * *BackUp* 域名。
 */
class ReserveDomainParameter {
	var statistics: String? = null
	var user: String? = null
	var pay: String? = null
	var unionPay: String? = null
	var rule: String? = null
	var voice: String? = null
	var security: String? = null
}
