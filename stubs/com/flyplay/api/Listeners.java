package com.flyplay.api;

/** Stand-in for the FlyPlay SDK's callback types (no registry here serves it). */
public final class Listeners {

	public interface Callback {
		void onResult(int code, String msg);
	}

	public interface ResultCallback extends Callback {
		void onSuccess(String result);

		void onDone();
	}
}
