package com.belletra.f3d.components;

import com.belletra.f3d.context.ContextAware;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.scene.AbstractScene;

/**
 * getContext() returns null until setGameContext runs. Both are final and cannot be overridden.
 */
public abstract class SceneFactory implements ContextAware {

	private GameContext context;

	public final GameContext getContext() {
		return context;
	}

	/**
	 * The manager calls this again on every restart, so each call should return a new scene.
	 */
	public abstract AbstractScene createScene(int sceneId);

	@Override
	public final void setGameContext(GameContext context) {
		// Replaces any earlier context; scenes built afterwards see the new one.
		this.context = context;
	}

}
