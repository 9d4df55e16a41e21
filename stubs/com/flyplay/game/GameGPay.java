package com.flyplay.game;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.flyplay.callback.GPayCallbacks;

/**
 * Stand-in for the FlyPlay pay SDK's billing call (no registry here serves it). No billing service
 * is reached: every purchase is answered unpaid, on the main thread, unless a test switches the
 * answer with setPaidForTest.
 */
public class GameGPay {

	private static final int RESULT_PAID = 0;
	private static final int RESULT_UNPAID = 1;

	private static final GameGPay instance = new GameGPay();

	private int result = RESULT_UNPAID;

	public static GameGPay getInstance() {
		return instance;
	}

	/** For tests only: switches the answer to paid (true) or back to unpaid (false). */
	public void setPaidForTest(boolean paid) {
		result = paid ? RESULT_PAID : RESULT_UNPAID;
	}

	public void pay(Activity activity, String code, final GPayCallbacks.OnPayListener listener) {
		final int answer = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPayResult(answer, answer == RESULT_PAID ? "Pay Success" : "Pay Failed");
			}
		});
	}
}
