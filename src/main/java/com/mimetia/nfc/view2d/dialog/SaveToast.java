package com.mimetia.nfc.view2d.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the player that a purchase made with gold has been saved; callers save the player data
 * first.
 */
public class SaveToast {

	public static void show(Context context) {
		// The text is fixed. Like any Toast, it must be shown from a thread with a Looper.
		Toast.makeText(context, "Save Success", Toast.LENGTH_SHORT).show();
	}
}
