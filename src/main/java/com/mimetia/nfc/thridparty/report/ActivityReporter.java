package com.mimetia.nfc.thridparty.report;

import android.app.Activity;

/**
 * 接口: Activity私有Report数据提交中转接口
 * 
 */
public abstract class ActivityReporter {

	/**
	 * 当某一Activity创建而开始提交Report数据
	 * 
	 * @param activity
	 *            Activity实例
	 */
	public abstract void onResume(Activity activity);

	/**
	 * 当某一Activity退出而停止Report数据提交
	 * 
	 * @param activity
	 *            Activity实例
	 */
	public abstract void onPause(Activity activity);
}
