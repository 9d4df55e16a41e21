package com.belletra.f3d.util;

public final class MathUtils
{
	/**
	 * Distance between two points, e.g. (0,0) and (3,4) give 5.
	 */
	public static float distance(float x0, float y0, float x1, float y1)
	{
		float dx = x1 - x0;
		float dy = y1 - y0;
		// The squares are floats, so deltas beyond about 1.8e19 overflow to Infinity.
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
