package com.mimetia.nfc.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlyPlayPayServiceTest {

	@Test
	public void anUnpaidPurchaseIsAnsweredWithCodeZero() {
		final int[] answer = {-1};
		PayManager.getInstance().getHandler().payByType(null, "Gold", new PayCallback() {
			@Override
			public void onPayResult(int code, String msg) {
				answer[0] = code;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, answer[0]);
	}
}
