/*
 * Sets up shared services once and then lays out the menu. Each button goes through onClick, which
 * opens the exchange dialog in place and starts a screen activity for every other button. onResume
 * and onPause start and stop the timer in the f package's GameState, so the timer is halted while
 * the menu is in the background. onResume restarts the menu music only when nothing is playing.
 */
package com.mimetia.nfc.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.mimetia.nfc.config.ExternalConfig;
import com.mimetia.nfc.config.ReportSettings;
import com.mimetia.nfc.exchange.ExchangeCodeDialog;
import com.mimetia.nfc.screen.ScreenInfo;
import com.mimetia.nfc.thridparty.report.Report;
import com.mimetia.nfc.view2d.about.About;
import com.mimetia.nfc.view2d.help.Help;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.selectcar.SelectCar;
import com.mimetia.nfc.view2d.set.Set;
import com.mimetia.nfc.view2d.store.Store;

/**
 * The main menu, and the app's start-up work that the screens rely on: screen metrics, the music
 * and sound players (with the page-turn sound the select screens play), the player data, the
 * report SDK and the external config.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenInfo.init(this);
		MusicPlayer.createSingleton(getApplicationContext());
		SoundPlayer.createSingleton(getApplicationContext());
		// Loading is skipped when the shared player already holds the sound, as when the menu is
		// created again.
		if (!SoundPlayer.getInstance().isLoaded(R.raw.scroller_2d)) {
			SoundPlayer.getInstance().load(R.raw.scroller_2d);
		}
		PlayerDataManager.initPlayerData(getApplicationContext());
		Report.init(getApplicationContext(), ReportSettings.reportSdkType, "MainActivity", "9Apps");
		ExternalConfig.init(getApplicationContext());
		// Both players must exist before this check, because a switched-off voice setting disables
		// them through their singletons.
		if (!GameState.voiceEnable) {
			SoundPlayer.getInstance().disable();
			MusicPlayer.getInstance().disable();
		}
		setContentView(R.layout.main_menu);
		// Every listed button shares this activity as its listener; an id absent from the layout
		// makes findViewById return null and this line throw.
		for (int id : new int[] { R.id.menu_select_car, R.id.menu_set, R.id.menu_help, R.id.menu_about,
				R.id.menu_store, R.id.menu_exchange }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.mimetia.nfc.f.GameState.setScreenFromActivity(this);
		// This runs on each resume, not only the first, so the timer restarts after every return
		// to the menu.
		com.mimetia.nfc.f.GameState.startTimer();
		// A track that is still playing when the player returns from another screen is kept rather
		// than started over.
		if (!MusicPlayer.getInstance().isPlaying()) {
			MusicPlayer.getInstance().play(R.raw.game_2d, true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.mimetia.nfc.f.GameState.stopTimer();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The exchange dialog opens over the menu instead of starting an activity, so it returns
		// before the screen lookup.
		if (id == R.id.menu_exchange) {
			new ExchangeCodeDialog(this).showDialog();
			return;
		}
		// Any id other than the four named here falls through to Store, which is how menu_store is
		// handled; for example, menu_help yields Help.class.
		Class<?> screen = id == R.id.menu_select_car ? SelectCar.class : id == R.id.menu_set ? Set.class
				: id == R.id.menu_help ? Help.class : id == R.id.menu_about ? About.class : Store.class;
		startActivity(new Intent(this, screen));
	}
}
