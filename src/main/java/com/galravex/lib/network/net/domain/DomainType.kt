package com.galravex.lib.network.net.domain

/**
 * 域名类型枚举类
 * @property value 枚举值
 */
internal enum class DomainType(val value: String) {
	/**
	 * 默认
	 */
	DEFAULT("0"),
	
	/**
	 * 仙侠
	 */
	XIAN_XIA("1"),
	
	/**
	 * 热血江湖
	 */
	RE_XUE_JIANG_HU("2"),
	
	/**
	 * 代理商自定义
	 */
	AGENT_CUSTOM("3"),
	
	/**
	 * 热血江湖一区
	 */
	RE_XUE_JIANG_HU_ONE("4"),
	
	
	/**
	 * 热血江湖二区
	 */
	RE_XUE_JIANG_HU_TWO("5"),
	
	;
	
	companion object {
		/**
		 * Values must stay unique, because associateBy keeps only the last entry sharing a value.
		 */
		private val map: Map<String, DomainType> = values().associateBy { it.value }
		
		/**
		 * 将值映射成域名类型，如果没有对应的域名类型，则返回默认值[DEFAULT]
		 * @param value 域名值
		 */
		fun fromValue(value: String): DomainType = map[value] ?: DEFAULT
	}
}
