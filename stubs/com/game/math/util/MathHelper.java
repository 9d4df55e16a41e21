package com.game.math.util;

// Stands in for the outside math helper library.
public final class MathHelper {

	public static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}
}
