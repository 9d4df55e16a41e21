/*
 * Prints the launcher screen's view tree and asserts nothing. start turns the package's launch
 * intent into an activity class, builds that activity, prints which activity and application class
 * ran, and hands the window's decor view to print. print walks the tree depth first and indents
 * each level.
 */
package com.mimetia.nfc.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): launches the manifest's launcher activity under Robolectric and
 * prints each visible view of its screen with its id and text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Uses the manifest's launcher entry rather than a fixed class. Without a launcher
		// activity this intent is null and the next statement throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so the decor view
		// holds the laid-out content.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + activity.getClass().getName() + " after "
				+ context.getClass().getName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree, because children
		// are reached only through this recursion.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id print no id part, and others print the short entry name, e.g. "
		// #menu_select_car".
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level adds two spaces, so nesting depth can be read from the indent.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
