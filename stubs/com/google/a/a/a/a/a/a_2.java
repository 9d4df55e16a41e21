package com.google.a.a.a.a.a;

// Stands in for a renamed copy of the Android desugaring runtime's ThrowableExtension.printStackTrace.
public final class a_2 {

	public static void a(Throwable t) {
		t.printStackTrace();
	}
}
