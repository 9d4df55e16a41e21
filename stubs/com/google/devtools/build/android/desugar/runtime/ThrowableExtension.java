package com.google.devtools.build.android.desugar.runtime;

// Stands in for the Android desugaring runtime's ThrowableExtension.
public final class ThrowableExtension {

	public static void printStackTrace(Throwable t) {
		t.printStackTrace();
	}
}
