/*
 * Sleeps the current thread for the given milliseconds; an interruption just ends the sleep early,
 * without rethrowing or restoring the interrupt flag.
 */
package com.belletra.f3d.util;

public class ThreadUtils
{
	//============================================================
	//			   PUBLIC METHODS
	//============================================================
	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException ex)
		{

		}
	}
	
}
