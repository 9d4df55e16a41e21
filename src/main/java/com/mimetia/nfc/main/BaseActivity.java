package com.mimetia.nfc.main;

import android.app.Activity;
import android.view.View;

/**
 * Base of the menu screens: their layouts wire the header buttons to these handlers through
 * android:onClick.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * android:onClick needs public methods that take the clicked View.
	 */
	public abstract void back(View v);

	public abstract void next(View v);

	public abstract void store(View v);
}
