package com.threed.jpct;

// Stands in for the jPCT-AE engine's Config flags.
public final class Config {

	public static boolean T;
	public static boolean O;
	public static boolean x;
	public static float farPlane = 1000;
	public static float glTransparencyMul;
	public static float glTransparencyOffset;
}
