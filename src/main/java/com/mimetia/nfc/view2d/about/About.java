/*
 * Shows the about screen and keeps the background music going when the user leaves it with back.
 * back() sets the shared PlayerDataManager.keepMusic flag before finishing, so the onPause that
 * follows does not pause the MusicPlayer. When the window regains focus, the player is resumed if
 * it is stopped and the flag is cleared.
 */
package com.mimetia.nfc.view2d.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.agrmrm.carrace716.uc.R;
import com.mimetia.nfc.main.BaseActivity;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.store.Store;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.debug.Logger;

public class About extends BaseActivity {

	@Override
	public void onBackPressed() {
		back();
	}

	public void back() {
		// Must be set before finish() so the onPause that follows sees it and leaves the music
		// playing.
		PlayerDataManager.keepMusic = true;
		finish();
	}
	
	@Override
    public void back(View v) {
    	back();
	}

	@Override
	public void next(View v) {
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
	}

	@Override
	protected void onPause() {
		Logger.info("main activity on pause");
		if (!PlayerDataManager.keepMusic) {
			MusicPlayer.getInstance().pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.info("main activity on resume");
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!MusicPlayer.getInstance().isPlaying()) {
				MusicPlayer.getInstance().resume();
			}
			PlayerDataManager.keepMusic = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void store(View v) {
		// keepMusic is not set here, so unless it is already true, onPause pauses the music as the
		// store opens.
		startActivity(new Intent(getApplicationContext(), Store.class));

	}
	
	

}
