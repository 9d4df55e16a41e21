/*
 * Callback with one hook, onReady, which GameActivity registers with its session.
 */
package com.belletra.f3d.framework;

public interface GameListener {
	
	public void onReady();
}
