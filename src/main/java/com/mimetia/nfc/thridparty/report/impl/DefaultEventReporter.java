package com.mimetia.nfc.thridparty.report.impl;

import android.content.Context;

import com.mimetia.nfc.thridparty.report.EventReporter;

import java.util.Map;

/**
 * 自定义事件提交默认实现
 * 
 *
 */
public class DefaultEventReporter extends EventReporter {

	/* (non-Javadoc)
	 * @see com.mimetia.nfc.thridparty.report.EventReporter
	 * #sendEvent(android.content.Context, java.lang.String, java.util.Map)
	 */
	@Override
	public void sendEvent(Context context, String eventName,
			Map<String, Object> params) {
	}

}
