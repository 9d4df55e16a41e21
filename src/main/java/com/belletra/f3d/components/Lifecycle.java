package com.belletra.f3d.components;

/**
 * Subclasses must implement both hooks; there is no default behaviour.
 */
public abstract class Lifecycle {

	public abstract void onReset();

	public abstract void onFirstFrame();

}
