/*
 * A plain holder that ties the game's shared objects together: setters store references without
 * checks and getters return them, so a getter yields null until its setter has run. GameRenderer
 * publishes each framebuffer it builds here and reads the world, view and scene manager back from
 * it.
 */
package com.belletra.f3d.context;

import android.content.Context;

import com.belletra.f3d.components.GameRenderer;
import com.belletra.f3d.components.GameView;
import com.belletra.f3d.components.SceneManager;
import com.belletra.f3d.config.ScreenSetup;
import com.belletra.f3d.util.TouchData;
import com.belletra.f3d.util.WindowController;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

/**
 * 主要与游戏相关的组件或成员变量
 * 
 */
public final class GameContext {

	private Context appContext;

	private ScreenSetup settings;

	/**
	 * GameRenderer queues its pause, resume, render and destroy work on this view and checks its
	 * surface readiness.
	 */
	private GameView gameView;

	private GameRenderer gameRenderer;

	private SceneManager sceneManager;

	private GameController gameController;

	private TouchData touchData;

	private WindowController windowController;

	/**
	 * Replaced by GameRenderer whenever it builds a framebuffer in onSurfaceChanged.
	 */
	private FrameBuffer frameBuffer;

	/**
	 * Read by GameRenderer every frame for rendering and frame callbacks and disposed by it on
	 * destroy, so it must be set before the first frame.
	 */
	private World world;

	public Context getAppContext() {
		return appContext;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	public void setSettings(ScreenSetup settings) {
		this.settings = settings;
	}

	public void setGameView(GameView gameView) {
		this.gameView = gameView;
	}

	public void setSceneManager(SceneManager sceneManager) {
		this.sceneManager = sceneManager;
	}

	public void setRenderer(GameRenderer renderer) {
		this.gameRenderer = renderer;
	}

	public void setGameController(GameController gameController) {
		this.gameController = gameController;
	}

	public void setTouchData(TouchData touchData) {
		this.touchData = touchData;
	}

	public void setWindowController(WindowController windowController) {
		this.windowController = windowController;
	}

	public void setFrameBuffer(FrameBuffer frameBuffer) {
		this.frameBuffer = frameBuffer;
	}

	public void setWorld(World world) {
		this.world = world;
	}

	public FrameBuffer getFrameBuffer() {
		return frameBuffer;
	}

	public ScreenSetup getSettings() {
		return settings;
	}

	public GameController getGameController() {
		return gameController;
	}

	public GameView getGameView() {
		return gameView;
	}

	public SceneManager getSceneManager() {
		return sceneManager;
	}

	public TouchData getTouchData() {
		return touchData;
	}

	public WindowController getWindowController() {
		return windowController;
	}

	public World getWorld() {
		return world;
	}

}
