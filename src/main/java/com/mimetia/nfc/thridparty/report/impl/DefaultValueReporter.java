package com.mimetia.nfc.thridparty.report.impl;

import com.mimetia.nfc.thridparty.report.ValueReporter;

/**
 * 接口ValueReporter默认实现
 * 
 *
 */
public class DefaultValueReporter extends ValueReporter {

	/* (non-Javadoc)
	 * @see com.mimetia.nfc.thridparty.report.ValueReporter
	 * #recordValue(double, java.lang.String)
	 */
	@Override
	public void recordValue(double value, String eventName) {
		
	}

}
