package com.mimetia.nfc.thridparty.report;

import android.content.Context;

/**
 * 登陆统计接口
 * 
 * 
 */
public abstract class ReportProvider {

	/**
	 * 设置统计的级别
	 * 
	 * @param level
	 *            统计级别
	 */
	public abstract void setLevel(int level);

	/**
	 * 获得channel
	 * 
	 * @param context
	 * @return channel
	 */
	protected abstract String getChannel(Context context);
	
	/**
	 * 登陆发送
	 * 
	 * @param context
	 */
	public final void sendReport(Context context) {
		// Only asks the subclass for the channel. The returned value is neither stored nor passed
		// on.
		this.getChannel(context);
	}
}
