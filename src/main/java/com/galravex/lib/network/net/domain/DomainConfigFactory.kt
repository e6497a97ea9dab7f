/*
 * Maps each DomainType to the object that builds its DomainConfig, then returns the built config
 * for a type the caller passes or for the type named by HttpConstant.SDK_DOMAIN. A missing map
 * entry in either path falls back to DefaultDomainConfig.
 */
package com.galravex.lib.network.net.domain

import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.domain.config.AgentCustomDomainConfig
import com.galravex.lib.network.net.domain.config.DefaultDomainConfig
import com.galravex.lib.network.net.domain.config.ReXueJiangHuDomainConfig
import com.galravex.lib.network.net.domain.config.ReXueJiangHuOneDomainConfig
import com.galravex.lib.network.net.domain.config.ReXueJiangHuTwoDomainConfig
import com.galravex.lib.network.net.domain.config.XianXiaDomainConfig

/**
 * 创建域名配置工厂类
 */
internal object DomainConfigFactory {
	
	/**
	 * Holds one entry for each of the six DomainType values. A new enum value left out of this map
	 * reaches the default config through the fallbacks below.
	 */
	private val domainConfigMap: Map<DomainType, IDomainConfig> = mapOf(
		/**
		 * 默认
		 */
		DomainType.DEFAULT to DefaultDomainConfig,
		
		/**
		 * 仙侠
		 */
		DomainType.XIAN_XIA to XianXiaDomainConfig,
		
		/**
		 * 热血江湖
		 */
		DomainType.RE_XUE_JIANG_HU to ReXueJiangHuDomainConfig,
		
		/**
		 * 代理商自定义
		 */
		DomainType.AGENT_CUSTOM to AgentCustomDomainConfig,
		
		/**
		 *  热血江湖一区
		 */
		DomainType.RE_XUE_JIANG_HU_ONE to ReXueJiangHuOneDomainConfig,
		
		/**
		 *  热血江湖二区
		 */
		DomainType.RE_XUE_JIANG_HU_TWO to ReXueJiangHuTwoDomainConfig,
	)
	
	/**
	 * 根据指定的域名类型获取域名配置对象。
	 * @param domainType [DomainType] 实例，用于获取域名配置。
	 * @return [DomainConfig] 实例，如果找不到指定的域名类型，则返回默认配置。
	 */
	fun getDomainConfig(domainType: DomainType): DomainConfig {
		return domainConfigMap[domainType]?.getConfig() ?: DefaultDomainConfig.getConfig()
	}
	
	/**
	 * 根据 [HttpConstant.SDK_DOMAIN] 获取域名配置。
	 * @return DomainConfig域名配置，找不到对应类型时返回默认配置。
	 */
	fun getDomainConfig(): DomainConfig {
		// Two lookups apply here: an unknown SDK_DOMAIN string such as "9" already becomes DEFAULT
		// in fromValue, while "3" selects AgentCustomDomainConfig.
		return domainConfigMap[DomainType.fromValue(HttpConstant.SDK_DOMAIN)]?.getConfig() ?: DefaultDomainConfig.getConfig()
	}
}
