/*
 * Base Activity that builds a game session on create, forwards messages posted to its main-thread
 * Handler to onGameMessage, and pauses or resumes the session's controller with the activity
 * lifecycle. The GL view is added to the layout only when setGameView runs, which preloadResources
 * arranges once preloading completes. finish tears the session down once and unregisters it from
 * GameManager before the activity closes.
 */
package com.belletra.f3d.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belletra.f3d.ResourceIds.LayoutIds;
import com.belletra.f3d.ResourceIds.MiscIds;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.Initializer;
import com.belletra.f3d.components.SceneTransition;
import com.belletra.f3d.config.ScreenSetup;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.game.DefaultComponents;

/**
 * Subclasses supply the name, screen setup, scene factory and message handling; the session is created
 * in onCreate.
 */
public abstract class GameActivity extends Activity implements GameListener {

	@SuppressLint("HandlerLeak")
	private class UiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			onGameMessage(msg);
		}
	}

	private GameSession session;
	private Handler handler;

	private void createSession() {
		handler = new UiHandler();
		// The overridable hooks return null by default and are passed on as is to
		// DefaultComponents.
		DefaultComponents scene = new DefaultComponents(getInitializer(), getSceneFactory(), getSceneTransition());
		session = GameManager.createGame(getGameName(), getApplicationContext(), handler, getScreenSetup(), scene, null);
	}

	private void setupWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected abstract void onGameMessage(Message msg);

	protected abstract ScreenSetup getScreenSetup();

	protected abstract String getGameName();

	protected Initializer getInitializer() {
		return null;
	}

	protected abstract SceneFactory getSceneFactory();

	protected SceneTransition getSceneTransition() {
		return null;
	}

	@Override
	public void onReady() {

	}

	@Override
	public final void finish() {
		// session is cleared afterwards, so a second finish call skips teardown and only closes
		// the activity.
		if (session != null) {
			onFinishing();
			// Blocks until the GL thread has released the scene, world, textures and Res.
			session.getContext().getGameController().destroyInMainThread(null);
			GameManager.destroyGame(getGameName());
			session = null;
		}
		super.finish();
	}

	protected boolean shouldHideTitleBar() {
		return true;
	}

	protected void onFinishing() {

	}

	protected void setGameView(GLSurfaceView glView) {
		setContentView(LayoutIds.woo3d_framework_game_activity);
		ViewGroup parent = (ViewGroup) findViewById(MiscIds.woo3d_main);
		parent.addView(glView);
	}

	protected void pauseIfRunning() {
		// Only a running game is paused; other states are left as they are, and resumeIfPaused
		// likewise acts only on PAUSE.
		if (session.getState() == GameController.GameState.RUNNING) {
			session.getContext().getGameController().pauseGame();
		}
	}

	protected void resumeIfPaused() {
		if (session.getState() == GameController.GameState.PAUSE) {
			session.getContext().getGameController().resumeGame();
		}
	}

	protected final GameSession getSession() {
		return session;
	}

	protected final void preloadResources() {
		Logger.info("开始预加载资源!");
		// The view is attached from the completion callback, so nothing is shown until preloading
		// has finished.
		session.setPreloadCallback(new Initializer.Completion() {

			@Override
			public void onComplete() {
				Logger.info("开始游戏!");
				setGameView(session.getSurfaceView());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (shouldHideTitleBar()) {
			// Window features must be requested before any content view is set, which happens
			// later in setGameView.
			setupWindow();
		}
		createSession();
		// Registers this activity as the session's GameListener, so onReady is delivered here.
		session.setFirstFrameListener(this);
	}

	@Override
	protected void onDestroy() {
		Logger.info("game activity on destroy!");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// session is null after finish, so the lifecycle calls guard against it.
		if (session != null) {
			pauseIfRunning();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (session != null) {
			resumeIfPaused();
		}
	}
}
