package com.mimetia.nfc.thridparty.report.impl;

import android.app.Activity;

import com.mimetia.nfc.thridparty.report.ActivityReporter;

/**
 * 接口ActivityReport默认实现
 * 
 *
 */
public class DefaultActivityReporter extends ActivityReporter {

	/* (non-Javadoc)
	 * @see com.mimetia.nfc.thridparty.report.ActivityReporter#onResume(android.app.Activity)
	 */
	@Override
	public void onResume(Activity activity) {
		
	}

	/* (non-Javadoc)
	 * @see com.mimetia.nfc.thridparty.report.ActivityReporter#onPause(android.app.Activity)
	 */
	@Override
	public void onPause(Activity activity) {
		
	}

}
