package com.mimetia.nfc.view2d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belletra.f3d.audio.SoundPlayer;
import com.mimetia.nfc.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Opens the screens as the app does: from the main menu's buttons, then each screen's own. */
public class Screens {

	/**
	 * Returns the screen the given main menu button starts, built as the app would build it.
	 */
	public static <T extends Activity> T open(int menuButton, Class<T> screen) {
		// App classes stay loaded across tests, and MainActivity loading scroller_2d a second time throws.
		ReflectionHelpers.setStaticField(SoundPlayer.class, "instance", null);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(menuButton).performClick();
		return follow(menu, screen);
	}

	/** The next screen the activity started, checked to be of the given class and built. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = started(from);
		// Fails the test when the activity started is not of the given class.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static Intent started(Activity from) {
		// Clicks post their work to the main looper, so it is run before the started intents are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Each call takes the next started intent off Robolectric's list, and gives null when
		// there is none.
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * When nothing was started this throws NullPointerException; use started to check for none.
	 */
	public static String startedName(Activity from) {
		return started(from).getComponent().getClassName();
	}
}
