package com.threed.jpct;

// Stands in for the jPCT-AE engine's RGBColor.
public class RGBColor {

	public static final RGBColor BLACK = new RGBColor(0, 0, 0, 255);
	public static final RGBColor WHITE = new RGBColor(255, 255, 255, 255);

	private final int argb;

	public RGBColor(int r, int g, int b, int a) {
		argb = a << 24 | r << 16 | g << 8 | b;
	}
}
