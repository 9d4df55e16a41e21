package com.flyplay.pay;

import android.content.Context;

import com.flyplay.callback.PayCallback;

/**
 * Stand-in for the FlyPlay pay SDK's set-up call (no registry here serves it): it keeps the app id
 * and the callback it is given; no billing service is reached.
 */
public class GameGPay {

	private static final GameGPay instance = new GameGPay();

	private String appId;
	private PayCallback callback;

	public static GameGPay getInstance() {
		return instance;
	}

	public void init(Context context, String appId, PayCallback callback) {
		this.appId = appId;
		this.callback = callback;
	}
}
