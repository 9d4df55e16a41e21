/*
 * Implements tool-usage reporting by only writing a debug log line, tagged report, with the tool
 * name and count.
 */
package com.mimetia.nfc.thridparty.report.impl;

import com.mimetia.nfc.thridparty.report.ToolReporter;
import com.belletra.f3d.debug.DebugLog;

/**
 * 接口ToolReport接口默认实现
 * 
 *
 */
public class DefaultToolReporter extends ToolReporter {

	/* (non-Javadoc)
	 * @see com.mimetia.nfc.thridparty.report.ToolReporter
	 * #sendToolUsage(java.lang.String, int)
	 */
	@Override
	public void sendToolUsage(String toolName, int number) {
		DebugLog.log("report", "使用道具: " + toolName + ", 个数：" + number);
	}

}
