package com.threed.jpct;

// Stands in for the jPCT-AE engine's Config flags.
public final class i {

	public static boolean T;
	public static boolean O;
	public static boolean x;
	public static float n = 1000;
	public static float w;
	public static float v;
}
