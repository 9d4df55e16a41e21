/*
 * Bundles an Initializer with one DefaultSceneManager built from the given scene factory and
 * transition. That single manager is returned as scene manager, render handler and touch handler,
 * so scene switching, drawing and touch input all go through the same current scene; start does
 * nothing.
 */
package com.belletra.f3d.game;

import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.components.Initializer;
import com.belletra.f3d.components.SceneTransition;
import com.belletra.f3d.components.RenderHandler;
import com.belletra.f3d.components.SceneBase;
import com.belletra.f3d.components.SceneManager;
import com.belletra.f3d.components.TouchHandler;

public class DefaultComponents extends SceneBase {
    private Initializer loader;
	private DefaultSceneManager sceneManager;
	
	public DefaultComponents(Initializer loader, 
			SceneFactory sceneFactory, SceneTransition transition) {
		sceneManager = new DefaultSceneManager(sceneFactory, transition);
		this.loader = loader;
	}

	@Override
	public Initializer getInitializer() {
		return loader;
	}
	
	@Override
	public SceneManager getSceneManager() {
		return sceneManager;
	}

	@Override
	public RenderHandler getRenderHandler() {
		return sceneManager;
	}
	
	@Override
	public TouchHandler getTouchHandler() {
		return sceneManager;
	}
	
	
	@Override
	public void start() {}

}
