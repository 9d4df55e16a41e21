package com.belletra.f3d.game;

import com.belletra.f3d.components.MessageHandler;
import com.belletra.f3d.components.SceneManager;

public class SceneDispatcher implements MessageHandler {
	private SceneManager sceneManager;

	public SceneDispatcher(SceneManager sceneManager) {
		this.sceneManager = sceneManager;
	}
	
	/**
	 * Delegates to the manager's requestRestart. With DefaultSceneManager this queues a restart of
	 * the current scene rather than destroying it.
	 */
	@Override
	public void restartScene() {
		this.sceneManager.requestRestart();
	}
	
	@Override
	public void handleMessage(int what, Object object) {
		sceneManager.handleMessage(what, object);
	}

	@Override
	public void handleMessage(int what, Object[] data) {
		sceneManager.handleMessage(what, data);
	}
}
