/*
 * Holds fixed screen-edge values in private static fields that are readable only through getters,
 * so callers cannot change them.
 */
package com.mimetia.nfc.view2d.game;

public class GameBounds {

	private static float topOffset = 18;
	private static float leftBound = -50;
	private static float rightBound = 590;

	private static float bottomOffset = 70;

	public static float getTopOffset() {
		return topOffset;
	}

	public static float getBottomOffset() {
		return bottomOffset;
	}

	public static float getRightBound() {
		return rightBound;
	}

	public static float getLeftBound() {
		return leftBound;
	}
}
