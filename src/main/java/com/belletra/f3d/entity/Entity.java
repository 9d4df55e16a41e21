/*
 * Named container that holds at most one Component per ComponentType and the GameContext they
 * share. addComponent stores a component under its type and then binds it with attach, so sibling
 * lookups through getComponent already work inside attach overrides.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.context.ContextAware;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugUtil;

import java.util.HashMap;

public final class Entity implements ContextAware {
	/**
	 * Sized for the 16 ComponentType values; with one entry per type the map can never exceed 16,
	 * which the assertion in addComponent checks.
	 */
	private HashMap<Component.ComponentType, Component> components = new HashMap<Component.ComponentType, Component>(16);
	private String name;
	private GameContext context;

	public static Entity create(String name, GameContext context) {
		return new Entity(name, context);
	}

	private Entity(String name, GameContext context) {
		this.name = name;
		this.context = context;
	}

	public final GameContext getContext() {
		return context;
	}

	/**
	 * Returns null when no component of that type was added.
	 */
	public final Component getComponent(Component.ComponentType type) {
		return components.get(type);
	}

	@Override
	public final void setGameContext(GameContext context) {
		this.context = context;
	}

	public final void addComponent(Component component) {
		Component.ComponentType type = component.getType();
		if (type == null) {
			throw new RuntimeException("组件类型为null! ");
		}
		if (components.containsKey(type)) {
			throw new RuntimeException("已经添加过相同类型的的组件了： " + component.getType());
		}

		components.put(type, component);
		component.attach(this);

		DebugUtil.assertTrue(components.size() <= 16);
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	@Override
	public final String toString() {
		return getName();
	}
}
