/*
 * Lazily creates a single PayManager whose PayService is always a FlyPlayPayService, exposed
 * through getHandler. getProduct returns null for every input.
 */
package com.mimetia.nfc.pay;

import com.mimetia.nfc.e.DefaultNamedItem;

public class PayManager {

	private static PayManager instance;

	private PayService handler;

	private PayManager() {
		handler = new FlyPlayPayService();
	}

	public static PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}

		return instance;
	}

	public DefaultNamedItem getProduct(String productType) {
		return null;
	}

	public PayService getHandler() {
		return getInstance().handler;
	}
}
