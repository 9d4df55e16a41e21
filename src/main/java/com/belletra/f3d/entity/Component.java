/*
 * Base for the parts an Entity holds, one per ComponentType; Entity.addComponent registers a
 * component and then calls attach, after which getEntity and getComponent reach the owner and its
 * sibling components. The context comes through the entity, not this object.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.context.ContextAware;
import com.belletra.f3d.context.GameContext;

public abstract class Component implements ContextAware {

	public enum ComponentType {
		SCORE, BUFF, EFFECT, TIME, PRIZE, MODEL3D, MOVE, WAYPOINT, COLLISION, CONTROLLER, AI, RANDOM, HANDLER, ITEM, SKILL, STATE
	}
	private Entity entity;

	private boolean attached;

	public abstract ComponentType getType();

	public final Component getComponent(ComponentType type) {
		return getEntity().getComponent(type);
	}

	@Override
	public void setGameContext(GameContext context) {
		throw new RuntimeException("shouldn't call this!");
	}

	protected void attach(Entity entity) {
		this.entity = entity;
		this.attached = true;
	}

	public void reset() {

	}

	public final Entity getEntity() {
		return entity;
	}
}
