package com.galravex.lib.network.net.domain

/**
 * 域名配置接口
 */
interface IDomainConfig {
	
	/**
	 * 获取域名配置对象。
	 * @param flavor 环境类型（"check"、"pre"、"product"），为 null 时按 product 处理。
	 * @return [DomainConfig] 实例，每次调用都新建一个。
	 */
	fun getConfig(flavor: String? = null): DomainConfig
}
