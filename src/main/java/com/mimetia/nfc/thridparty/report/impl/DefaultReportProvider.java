/*
 * Implements the login-report provider with no side effects: setLevel ignores its level, and
 * getChannel, which sendReport calls, returns a constant without reading the context.
 */
package com.mimetia.nfc.thridparty.report.impl;

import android.content.Context;

import com.mimetia.nfc.thridparty.report.ReportProvider;

/**
 * Report接口默认实现
 * 
 * 
 */
public class DefaultReportProvider extends ReportProvider {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mimetia.nfc.thridparty.report.ReportProvider
	 * #setLevel(int)
	 */
	@Override
	public void setLevel(int level) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mimetia.nfc.thridparty.report.ReportProvider#
	 * getChannel(android.content.Context)
	 */
	@Override
	protected String getChannel(Context context) {
		return "";
	}

}
