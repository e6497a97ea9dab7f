/*
 * Parses a JSON object string into a LinkedHashMap, so keys keep their input order. Blank input
 * and parse errors both return null, and a parse error is logged with the raw text.
 */
package com.galravex.lib.network.utils

import com.galravex.lib.util.log.GMLogUtils
import com.mitenia.json.JsonConverter
import com.mitenia.json.TypeReference

object JsonUtils {
	
	/**
	 * JSON 对象字符串转 Map，嵌套对象为 Map、数组为 List。
	 * @return 空串或不是 JSON 对象时返回 null
	 */
	@JvmStatic
	fun getMap(json: String?): Map<String, Any?>? {
		if (json.isNullOrBlank()) {
			return null
		}
		return try {
			JsonConverter.jsonToObject(json, object : TypeReference<LinkedHashMap<String, Any?>>() {})
		} catch (e: RuntimeException) {
			GMLogUtils.e("getMap failed: ${e.message}, json:$json")
			null
		}
	}
}
