package com.game.math.util;

// Stands in for the outside math helper library's interpolators.
public final class Interpolators {

	public static final Linear linear = new Linear();

	public static final class Linear {

		public float apply(float from, float to, float t) {
			return from + (to - from) * t;
		}
	}
}
