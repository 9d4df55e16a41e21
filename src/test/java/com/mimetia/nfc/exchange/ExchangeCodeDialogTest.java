/*
 * Types five codes into the exchange dialog's text field and presses the positive button after
 * each one. The dialog stays open after the five-character code and the first three "abc" entries,
 * and is gone after the fourth. Four toasts appear in total, the last one being the lock message,
 * and the tries preference ends at 3.
 */
package com.mimetia.nfc.exchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeCodeDialogTest {

	@Test
	public void keepsAFiveCharacterCodeAndLocksAfterThreeWrongOnes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExchangeCodeDialog exchange = new ExchangeCodeDialog(activity);
		exchange.showDialog();
		// The text field is the first child of the dialog's custom view container.
		EditText input = (EditText) ((ViewGroup) exchange.dialog.findViewById(android.R.id.custom)).getChildAt(0);
		String[] codes = { "AB12C", "abc", "abc", "abc", "abc" };
		for (int i = 0; i < codes.length; i++) {
			input.setText(codes[i]);
			exchange.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// i<4 holds for the first four presses, so the dialog must still be attached through
			// i=3 and detached at i=4.
			assertEquals(i < 4, exchange.dialog.getWindow().getDecorView().isAttachedToWindow());
		}
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("连续输入错误3次, 30分钟后再试!", ShadowToast.getTextOfLatestToast());
		assertEquals(3, activity.getSharedPreferences("tries", 0).getInt("TryTimes", 0));
	}
}
