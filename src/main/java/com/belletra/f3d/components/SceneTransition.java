/*
 * Abstract hooks for the start of a scene switch and for its first frame.
 */
package com.belletra.f3d.components;

public abstract class SceneTransition {

	public abstract void onSwitchStart();

	public abstract void onFirstFrame();

}
