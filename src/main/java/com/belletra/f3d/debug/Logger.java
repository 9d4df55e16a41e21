/*
 * Sends info, debug and warn messages to DebugLog, each under the same fixed tag.
 */
package com.belletra.f3d.debug;

/**
 * 对各个级别的调试输出进行了简单的封装
 *
 */
public class Logger
{
	public static final void info(String msg)
	{
		DebugLog.info("Woo3d", msg);
	}

	public static final void debug(String msg)
	{
		DebugLog.debug("Woo3d", msg);
	}
	
	public static final void warn(String msg) {
		DebugLog.warn("Woo3d", msg);
	}
}
