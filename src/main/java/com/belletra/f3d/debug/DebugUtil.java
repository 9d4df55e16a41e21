/*
 * Named timers kept in one shared map, plus assertions passed to JUnit's Assert. startTimer must
 * precede stopTimer with the same id; stopTimer logs the elapsed time and removes the entry, so an
 * id times one interval at a time.
 */
package com.belletra.f3d.debug;

import java.util.HashMap;

import com.belletra.f3d.config.GameConfig;

import junit.framework.Assert;

/**
 * 调试工具类，提供了断言、性能计时等功能
 */
public final class DebugUtil
{
	private static HashMap<String, Long> timers = new HashMap<String, Long>(64);

	/**
	 * Timing and the assertions below only run when GameConfig.debugChecks is set; otherwise each call
	 * returns at once.
	 */
	public final static void startTimer(String id)
	{
		if (!GameConfig.debugChecks)
		{
			return;
		}
		
		long start = System.nanoTime();
		timers.put(id, start);
	}

	public final static void stopTimer(String id)
	{
		if (!GameConfig.debugChecks)
		{
			return;
		}
		
		long end = System.nanoTime();
		long start = timers.get(id);
		// Nanoseconds times 1e-6 give milliseconds: 2,500,000 ns logs 2.5 ms.
		Logger.info("######### " + id + ": " + (end - start) * 1e-6 + " ms");
		timers.remove(id);
	}

	public static final void assertTrue(boolean value)
	{
		if (GameConfig.debugChecks) {
			Assert.assertTrue(value);
		}
	}

	public static final void assertNotNull(Object obj)
	{
		if (GameConfig.debugChecks) {
			Assert.assertNotNull(obj);
		}
	}
}
