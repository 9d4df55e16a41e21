/*
 * Abstract callback that receives a result code and a message once a payment finishes.
 */
package com.mimetia.nfc.pay;

public abstract class PayCallback {
	public abstract void onPayResult(int code, String msg);
}
