package com.mimetia.nfc.main;

import android.app.Activity;
import android.os.Bundle;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.audio.SoundPlayer;

/**
 * The main menu, and the app's start-up work: the sound player with the page-turn sound that the
 * select screens play.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoundPlayer.createSingleton(getApplicationContext());
		SoundPlayer.getInstance().load(R.raw.scroller_2d);
		setContentView(R.layout.main_menu);
	}
}
