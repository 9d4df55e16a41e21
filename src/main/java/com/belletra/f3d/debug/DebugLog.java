/*
 * Forwards tagged messages to the Android log only while one shared static flag is on; the flag
 * starts off, so nothing is written until enable is called.
 */
package com.belletra.f3d.debug;

import android.util.Log;

/**
 * On/off switch over android.util.Log; GameManager sets it from GameConfig.debugChecks.
 */
public final class DebugLog
{
	private static boolean enabled = false;

	public static void enable()
	{
		enabled = true;
	}

	public static void disable()
	{
		enabled = false;
	}

	public static void info(String tag, String msg)
	{
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void debug(String tag, String msg)
	{
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void warn(String tag, String msg)
	{
		if (enabled) {
			Log.w(tag, msg);
		}
	}

	/**
	 * Writes at debug level, exactly like debug.
	 */
	public static void log(String tag, String msg)
	{
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
