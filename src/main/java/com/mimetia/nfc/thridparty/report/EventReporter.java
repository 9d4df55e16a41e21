/*
 * Declares how custom events with a name and a parameter map are submitted, and adds a helper that
 * builds a parameter map holding a single key and value.
 */
package com.mimetia.nfc.thridparty.report;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口: 自定义事件提交接口
 * 
 */
public abstract class EventReporter {

	/**
	 * 提交自定义事件数据
	 * 
	 * @param params
	 *            要提交的参数实例
	 */
	public abstract void sendEvent(Context context, String eventName,
			Map<String, Object> params);

	// 创建只含一个键值对的参数表
	public static Map<String, Object> createParams(String key, String value) {
		// Capacity 1 fits the one entry this map is created for.
		Map<String, Object> params = new HashMap<>(1);
		params.put(key, value);
		return params;
	}
}
