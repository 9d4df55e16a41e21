package com.mimetia.nfc.view2d.selectmap;

public interface MapSelectListener {
	/**
	 * Receives the chosen map as a resource id.
	 */
	public void onMapSelected(int resourceId);
}
