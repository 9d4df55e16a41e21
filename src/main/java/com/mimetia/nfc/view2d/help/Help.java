/*
 * Shows a static help screen whose buttons either close it or open the store. Its lifecycle hooks
 * keep the background music in step with navigation through the shared PlayerDataManager.keepMusic
 * flag.
 */
package com.mimetia.nfc.view2d.help;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.main.BaseActivity;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.store.Store;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.debug.Logger;

/**
 * Help screen. PlayerDataManager.keepMusic is used here to keep music playing when leaving through
 * back.
 */
public class Help extends BaseActivity {
	@Override
	public void back(View v) {
		back();
	}

	@Override
	public void next(View v) {
	}

	@Override
	public void store(View v) {
		// Opening the store leaves keepMusic unchanged, so onPause pauses the music unless the
		// flag is already set.
		Intent intent = new Intent(getApplicationContext(), Store.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		back();
	}
	
	private void back(){
		// Raised before finish so that this screen's onPause skips pausing the music.
		PlayerDataManager.keepMusic = true;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
	}
	
	@Override
	protected void onResume() {
		Logger.info("main activity on resume");
		Log.i("msg", "onResume()");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Logger.info("main activity on pause");
		Log.i("msg", "onPause()");
		if (PlayerDataManager.keepMusic == false) {
			MusicPlayer.getInstance().pause();
		}
		super.onPause();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Gaining focus resumes the music if it is stopped and lowers the flag again, so a later
		// pause that did not come through back does pause the music.
		if (hasFocus) {
			if (MusicPlayer.getInstance().isPlaying() == false){
				MusicPlayer.getInstance().resume();
			}
			PlayerDataManager.keepMusic = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
