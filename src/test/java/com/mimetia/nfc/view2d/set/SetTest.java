/*
 * Changes the sound, control and vibration settings through their labels. It then checks the marks
 * shown, the values in GameState, and that the values come back from storage when the app is
 * opened again.
 */
package com.mimetia.nfc.view2d.set;

import static com.mimetia.nfc.view2d.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.view2d.init2d.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetTest {

	/**
	 * Clicks the given views, then returns one x or - per mark (voice on, voice off, poter, touch,
	 * vibration on, vibration off), followed by voiceEnable, operationMode and vibrateEnable. For
	 * example, "x-x-x-true0true" means voice on, poter and vibration on, with mode 0.
	 */
	private static String marks(Set set, int... clicks) {
		for (int id : clicks) {
			set.findViewById(id).performClick();
		}
		String marks = "";
		for (int id : new int[] { R.id.set_voice_on_state, R.id.set_voice_off_state, R.id.set_poter_state,
				R.id.set_touch_state, R.id.set_vib_on_state, R.id.set_vib_off_state }) {
			marks += set.findViewById(id).getVisibility() == View.VISIBLE ? "x" : "-";
		}
		return marks + GameState.voiceEnable + GameState.operationMode + GameState.vibrateEnable;
	}

	/** Sets each setting the other way in memory and starts the app again, which reads the saved file. */
	private static Set restart() {
		// The values are flipped in memory first, so the screen can show the expected ones only if
		// it reads them back from the saved file.
		GameState.voiceEnable = !GameState.voiceEnable;
		GameState.operationMode = 1 - GameState.operationMode;
		GameState.vibrateEnable = !GameState.vibrateEnable;
		return open(R.id.menu_set, Set.class);
	}

	@Test
	public void eachSettingIsSavedBothWaysAndReadBackAfterARestart() {
		Set set = open(R.id.menu_set, Set.class);
		assertEquals("x-x-x-true0true", marks(set));
		assertEquals("-x-x-xfalse1false",
				marks(set, R.id.set_voice_off_text, R.id.set_touch_text, R.id.set_vib_off_text));
		set = restart();
		assertEquals("-x-x-xfalse1false", marks(set));
		assertEquals("x-x-x-true0true", marks(set, R.id.set_voice_on_text, R.id.set_poter_text, R.id.set_vib_on_text));
		// Turning vibration on is expected to give a 500 ms vibration, so the looper runs before
		// the vibrator is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(500, shadowOf((Vibrator) set.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		set = restart();
		assertEquals("x-x-x-true0true", marks(set));
		set.findViewById(R.id.back).performClick();
		assertTrue(set.isFinishing());
	}
}
