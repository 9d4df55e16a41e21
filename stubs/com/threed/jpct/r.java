package com.threed.jpct;

// Stands in for the jPCT-AE engine's shader setup.
public final class r {

	private static ag shaders;

	public static void a(ag provider) {
		shaders = provider;
	}
}
