package com.mimetia.nfc.thridparty.report;

/**
 * 接口: 带值数据跟踪接口
 * 
 */
public abstract class ValueReporter {
	
	/**
	 * 记录某一值
	 * 
	 * @param value
	 *            要提交的值
	 * @param eventName
	 *            事件名字
	 */
	public abstract void recordValue(double value, String eventName);
}
