package com.mimetia.nfc.thridparty.report.impl;

import com.mimetia.nfc.thridparty.report.ActionReporter;

/**
 * 接口ActionReporter接口默认实现
 * 
 *
 */
public class DefaultActionReporter extends ActionReporter {

	/* (non-Javadoc)
	 * @see com.mimetia.nfc.thridparty.report.ActionReporter
	 * #recordAction(java.lang.String)
	 */
	@Override
	public void recordAction(String actionName) {
	}

	/* (non-Javadoc)
	 * @see com.mimetia.nfc.thridparty.report.ActionReporter
	 * #recordFinish(java.lang.String)
	 */
	@Override
	public void recordFinish(String actionName) {
	}

	/* (non-Javadoc)
	 * @see com.mimetia.nfc.thridparty.report.ActionReporter
	 * #recordActionWithValue(java.lang.String, java.lang.String)
	 */
	@Override
	public void recordActionWithValue(String actionName, String value) {
	}

}
