package com.mimetia.nfc.main;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;

import com.agrmrm.carrace716.uc.R;
import com.belletra.f3d.audio.MusicPlayer;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.Initializer;
import com.belletra.f3d.components.SceneTransition;
import com.belletra.f3d.config.ScreenSetup;
import com.belletra.f3d.framework.GameActivity;
import com.belletra.f3d.framework.GameManager;
import com.mimetia.nfc.config.EngineConfigurator;
import com.mimetia.nfc.h.GameMessages;
import com.mimetia.nfc.loading.GameSceneFactory;
import com.mimetia.nfc.loading.LoadingScreen;
import com.mimetia.nfc.loading.MainThreadRunner;
import com.mimetia.nfc.view2d.game.GameViewManager;
import com.mimetia.nfc.view2d.game.Start;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.mimetia.nfc.view2d.selectcar.SelectCar;
import com.mimetia.nfc.view2d.selectmap.SelectMap;
import com.mimetia.nfc.view2d.streng.CarStreng;

/**
 * 比赛界面：运行 "CAR" 游戏，处理 HUD 与面板经 com.belletra.f3d.util.GameContext.handler 发来的消息
 */
public class RaceActivity extends GameActivity {

	/** The loading dialog's context. */
	public static Activity activity;
	/** While set, the countdown waits on Start.class. */
	public static boolean inBackground;

	private final MainThreadRunner runner = new MainThreadRunner();
	/** Set once the HUD is built, when preloading completes. */
	private boolean hudReady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so anything that method starts can already read it.
		activity = this;
		super.onCreate(savedInstanceState);
		preloadResources();
	}

	@Override
	protected String getGameName() {
		return "CAR";
	}

	@Override
	protected ScreenSetup getScreenSetup() {
		return new EngineConfigurator();
	}

	@Override
	protected SceneFactory getSceneFactory() {
		return new GameSceneFactory();
	}

	@Override
	protected Initializer getInitializer() {
		return new LoadingScreen();
	}

	@Override
	protected SceneTransition getSceneTransition() {
		// The runner is a field, so onReady reaches the same transition the engine uses.
		return runner;
	}

	@Override
	protected void setGameView(GLSurfaceView glView) {
		super.setGameView(glView);
		GameViewManager.createSingleton(this);
		// From here on, onFinishing and onBackPressed may use GameViewManager.
		hudReady = true;
	}

	/**
	 * The first scene's first frame gets the same hand-over as the first frame after a scene switch.
	 */
	@Override
	public void onReady() {
		runner.onFirstFrame();
	}

	@Override
	protected void onGameMessage(Message msg) {
		switch (msg.what) {
		case 3400:
			// arg1 1 pauses with the pause dialog, 0 resumes.
			if (msg.arg1 == 1) {
				pauseIfRunning();
				GameViewManager.getInstance().showDialog();
			} else {
				resumeIfPaused();
			}
			break;
		// Also resumes the music that onPause paused.
		case 3401:
			resumeIfPaused();
			MusicPlayer.getInstance().resume();
			break;
		case 3402:
			restart();
			break;
		case 3500:
			leave(new Intent(this, SelectMap.class));
			break;
		case 3501:
			// CarStreng takes the car index as an int extra; SelectCar below takes it as a String.
			leave(new Intent(this, CarStreng.class).putExtra("index", GameState.carIndex));
			break;
		case 3502:
			leave(new Intent(this, SelectCar.class).putExtra("from", GameState.carIndex + ""));
			break;
		case 3503:
			nextStage();
			break;
		}
	}

	/**
	 * The HUD is built anew (the stage type may have changed) and the scene restarts; the new first
	 * frame puts the HUD back through MainThreadRunner.onFirstFrame.
	 */
	private void restart() {
		GameViewManager.getInstance().release();
		GameViewManager.createSingleton(this);
		resumeIfPaused();
		GameManager.getGame(getGameName()).restartScene();
	}

	/**
	 * The next stage's record is added if missing; a stage that can't be raced yet opens SelectMap
	 * with its status as "state".
	 */
	private void nextStage() {
		GameState.mapIndex = RaceHelper.getNextStageId();
		// The index wraps after the last map: with 5 maps, 4 goes to 0, and addMissingRecord gets
		// position 1.
		GameState.galleryIndex = (GameState.galleryIndex + 1) % PlayerDataManager.mapList.size();
		// addMissingRecord takes the 1-based gallery position.
		if (RaceHelper.addMissingRecord(GameState.galleryIndex + 1)) {
			// Saves only when a record was added.
			PlayerDataManager.savePlayerData(this);
		}
		int state = RaceHelper.getStageStatus(GameState.mapIndex);
		if (state == 0) {
			restart();
		} else {
			leave(new Intent(this, SelectMap.class).putExtra("state", state));
		}
	}

	private void leave(Intent intent) {
		// The menu music starts before the next screen, whose onResume does not restart music that
		// is already playing.
		MusicPlayer.getInstance().play(R.raw.game_2d, true);
		startActivity(intent);
		// Finishing takes the race off the back stack, so Back on the next screen does not return
		// to it.
		finish();
	}

	@Override
	protected void onFinishing() {
		// GameViewManager exists only after setGameView, so finishing earlier skips the release.
		if (hudReady) {
			GameViewManager.getInstance().release();
		}
	}

	@Override
	public void onBackPressed() {
		if (hudReady) {
			// Back pauses the race instead of leaving it; it is ignored until the HUD exists.
			GameMessages.sendPause();
		}
	}

	@Override
	protected void onPause() {
		// Set first, so the countdown holds on Start.class before anything else pauses.
		inBackground = true;
		com.mimetia.nfc.f.GameState.stopTimer();
		MusicPlayer.getInstance().pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.mimetia.nfc.f.GameState.setScreenFromActivity(this);
		com.mimetia.nfc.f.GameState.startTimer();
		// Cleared before notifyAll, so threads woken on Start.class see false.
		inBackground = false;
		// notifyAll must hold the Start.class monitor, or it throws IllegalMonitorStateException.
		synchronized (Start.class) {
			Start.class.notifyAll();
		}
	}
}
