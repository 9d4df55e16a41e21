/*
 * Payment operations an implementation provides, each taking an Android Context and returning an
 * int status.
 */
package com.mimetia.nfc.pay;

import android.content.Context;

public interface PayService {
	int payDefault(Context ctx, String type, PayCallback handler);

	int paySilently(Context ctx, String type, PayCallback handler);

	int payByType(Context ctx, String type, PayCallback handler);

	int recordItem(Context ctx, String item, int num, double price);
}
