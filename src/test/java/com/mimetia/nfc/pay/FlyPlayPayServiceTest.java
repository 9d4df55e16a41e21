/*
 * Checks what the pay handler reports through PayCallback. An unpaid purchase answers code 0. With
 * GameGPay's test flag set, payDefault and payByType each answer code 1, so the two answers
 * concatenate to "11". The flag lives on a shared singleton, so it is cleared in finally even if a
 * call throws.
 */
package com.mimetia.nfc.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.flyplay.game.GameGPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlyPlayPayServiceTest {

	@Test
	public void anUnpaidPurchaseIsAnsweredWithCodeZero() {
		// Starts at -1 so that a callback that never runs cannot pass as code 0.
		final int[] answer = {-1};
		PayManager.getInstance().getHandler().payByType(null, "Gold", new PayCallback() {
			@Override
			public void onPayResult(int code, String msg) {
				answer[0] = code;
			}
		});
		// Answers arrive through the main looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, answer[0]);
	}

	@Test
	public void theDefaultPaymentAndTheGoldRaceTicketPayWhenPaid() {
		final String[] answers = {""};
		PayCallback callback = new PayCallback() {
			@Override
			public void onPayResult(int code, String msg) {
				answers[0] += code;
			}
		};
		GameGPay.getInstance().setPaidForTest(true);
		try {
			PayManager.getInstance().getHandler().payDefault(null, "Gold", callback);
			PayManager.getInstance().getHandler().payByType(null, "GoldRaceTicket", callback);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			GameGPay.getInstance().setPaidForTest(false);
		}
		assertEquals("11", answers[0]);
	}
}
