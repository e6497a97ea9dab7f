/*
 * Plain holder whose fields start as false or null.
 */
package com.galravex.lib.bean

/**
 * 接入方信息：是否运行在 996 盒子中、是否上报时长，以及盒子 id
 */
class AccessAppInfo {
	var is996Box: Boolean = false
	var isReportDuration: Boolean = false
	var boxId: String? = null
}
