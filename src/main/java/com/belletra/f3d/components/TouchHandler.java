/*
 * Receives raw motion events for a scene; as ContextAware it also takes the game context.
 */
package com.belletra.f3d.components;

import android.view.MotionEvent;

import com.belletra.f3d.context.ContextAware;

public interface TouchHandler extends ContextAware {

	public boolean onTouch(MotionEvent ev);
}
