package com.mimetia.nfc.view2d.selectmap;

public interface OnTouchStateListener {
	/**
	 * Receives the touch state: 2 for a move, 1 for a release.
	 */
	public void onTouchStateChanged(int touchState);
}
