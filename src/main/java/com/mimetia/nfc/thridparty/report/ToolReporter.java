package com.mimetia.nfc.thridparty.report;

/**
 * 接口: 道具或工具使用数据跟踪接口
 * 
 */
public abstract class ToolReporter {
	
	/**
	 * 上传道具或工具使用信息
	 * 
	 * @param toolName
	 *            工具或道具的名字
	 * @param number
	 *            本次使用的数量
	 */
	public abstract void sendToolUsage(String toolName, int number);
}
