package com.flyplay.callback;

/** Stand-in for the FlyPlay pay SDK's result callback (no registry here serves it). */
public interface PayCallback {

	void onResult(int code, String message);
}
