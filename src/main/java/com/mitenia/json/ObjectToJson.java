/*
 * Turns an arbitrary Java object into a JSON string with org.json. objectToJSONObj recurses: JSON
 * values and base types pass through, maps become JSONObjects keyed by String.valueOf, and lists,
 * sets and arrays become JSONArrays. Any other object is read by reflection through parseObject,
 * over its declared instance fields and up the superclass chain. toJson maps an empty object or an
 * out-of-memory error to an empty string.
 */
package com.mitenia.json;

import com.mitenia.HttpConstant;
import com.mitenia.HttpUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class ObjectToJson {

	/**
	 * 根据 object 对象，获取 json 字符串
	 */
	protected String toJson(Object object) throws Exception{
		HttpUtil.checkNotNull(object, HttpConstant.EXCEPTION_MSG_OBJECT_NULL);
		String json;
		try {
			json = objectToJSONObj(object).toString();
		} catch (OutOfMemoryError e) {
			HttpUtil.printLog(e.toString());
			return "";
		}
		// 空对象按空字符串处理
		if ("{}".equals(json)) {
			return "";
		}
		return json;
	}
	
	
	/**
	 * A null result stored with JSONObject.put removes that key, so null map values and null
	 * fields are omitted. In arrays, null is appended as an element.
	 */
	private Object objectToJSONObj(Object obj) throws Exception {
		if (obj == null) {
			return null;
		}
		
		if ((obj instanceof JSONObject) || (obj instanceof JSONArray)){
			return obj;
		}

		Class<? extends Object> objClass = obj.getClass();
		// Arrays are excluded here so that they reach the element-by-element branch below.
		if (JsonObjectUtil.isBaseType(objClass) && (!objClass.isArray())) {
			return obj;
		} else if (obj instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) obj;
			JSONObject json = new JSONObject();
			Set<?> keys = map.keySet();
			for (Object o : keys) {
				Object value = map.get(o);
				json.put(String.valueOf(o), objectToJSONObj(value));
			}
			return json;
		} else if (obj instanceof List) {
			List<?> list = (List<?>) obj;
			JSONArray arr = new JSONArray();
			for (Object o : list) {
				arr.put(objectToJSONObj(o));
			}
			return arr;
		} else if (obj instanceof Set) {
			Set<?> set = (Set<?>) obj;
			JSONArray arr = new JSONArray();
			for (Object o : set) {
				arr.put(objectToJSONObj(o));
			}
			return arr;
		} else if (objClass.isArray()) {
			int len = Array.getLength(obj);
			JSONArray arr = new JSONArray();
			for (int i = 0; i < len; i++) {
				Object arrElement = Array.get(obj, i);
				arr.put(objectToJSONObj(arrElement));
			}
			return arr;
		} else {
			JSONObject json = new JSONObject();
			parseObject(objClass, json, obj);
			return json;
		}
	}

	/**
	 * Subclass fields are written first. A superclass field of the same name then replaces it,
	 * since put overwrites. Recursion ends when getSuperclass returns null above Object.
	 */
	private void parseObject(Class<?> objClass, JSONObject json, Object obj) throws Exception {
		if (objClass == null) {
			return;
		}
		Field[] fields = objClass.getDeclaredFields();
		for (Field field : fields) {
			if (Modifier.isTransient(field.getModifiers()) || Modifier.isStatic(field.getModifiers())){
				continue;
			}
			String name = field.getName();
			// Inner classes hold a synthetic this$ reference to the enclosing instance; skipping
			// it avoids serialising the outer object and recursing back into it.
			if (name.startsWith("this$")) {
				continue;
			}
			if("serialVersionUID".equals(name)) {
				continue;
			}
			// Needed to read private fields.
			field.setAccessible(true);
			Object value = field.get(obj);
			json.put(name, objectToJSONObj(value));
		}
		Class<?> superclass = objClass.getSuperclass();
		parseObject(superclass, json, obj);
	}

}
