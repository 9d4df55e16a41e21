/*
 * Contract GameRenderer implements to pause, resume, render and destroy the game, with its
 * lifecycle tracked by a three-value state.
 */
package com.belletra.f3d.context;

/**
 * GameController用于控制游戏的基本流程：暂停/继续/销毁等。
 * 
 * 
 */
public interface GameController {

	enum GameState {
		RUNNING, PAUSE, STOP
	}

	public interface DestroyCallback {
		public void onDestroy();
	}

	public void resetTiming();

	public void pauseGame();

	public void resumeGame();

	public GameState getGameState();

	public int getFps();

	public void requestRender();

	public void destroyInMainThread(DestroyCallback callback);
}
