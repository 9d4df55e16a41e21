package com.belletra.f3d.context;

public interface ContextAware {

	/**
	 * GameRenderer keeps the given context and clears its own reference when destroyed.
	 */
	public void destroyInMainThread2(GameContext context);
}
