package com.google.a.a.a.a.a;

// Stands in for a renamed copy of the Android desugaring runtime's ThrowableExtension.
public final class ThrowableExtension {

	public static void printStackTrace(Throwable t) {
		t.printStackTrace();
	}
}
