/*
 * Throws an exception with a NullPointerException cause on a fresh thread, then checks two things.
 * The event sent through Report.eventReporter carries NullPointer under the key 原因. An alert
 * dialog is shown whose message begins with the cause's text and a line break.
 */
package com.mimetia.nfc.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.mimetia.nfc.thridparty.report.EventReporter;
import com.mimetia.nfc.thridparty.report.Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

	@Test
	public void anUncaughtExceptionIsReportedAndShown() throws Exception {
		final Map<String, Object> sent = new HashMap<>();
		// Replacing the static reporter captures the event's parameters instead of sending them.
		Report.eventReporter = new EventReporter() {
			@Override
			public void sendEvent(Context context, String valueName, Map<String, Object> params) {
				sent.putAll(params);
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				throw new IllegalStateException(new NullPointerException("no car"));
			}
		};
		thread.start();
		// Uncaught-exception handling runs on the dying thread itself, so once join returns the
		// report is already in sent.
		thread.join();
		assertEquals("NullPointer", sent.get("原因"));
		View decor = null;
		// The dialog lives on its own looper thread, so the loop polls up to 600 times, 100 ms
		// apart, until a dialog exists and its decor view has a handler.
		for (int i = 0; i < 600 && (decor == null || decor.getHandler() == null); i++) {
			Thread.sleep(100);
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			decor = shown == null ? null : shown.getWindow().peekDecorView();
		}
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("java.lang.NullPointerException: no car\n"));
		// Quitting that looper and joining its thread keeps it from outliving the test.
		Looper looper = decor.getHandler().getLooper();
		looper.quit();
		looper.getThread().join();
	}
}
