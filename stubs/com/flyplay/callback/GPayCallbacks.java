package com.flyplay.callback;

/** Stand-in for the FlyPlay pay SDK's purchase callbacks (no registry here serves it). */
public class GPayCallbacks {

	public interface OnPayListener {
		/** result 0 means paid. */
		void onPayResult(int result, String msg);
	}
}
