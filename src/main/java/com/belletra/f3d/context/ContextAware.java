/*
 * Lets a component receive the shared GameContext, which GameRenderer keeps for later lookups.
 */
package com.belletra.f3d.context;

public interface ContextAware {

	public void setGameContext(GameContext context);
}
