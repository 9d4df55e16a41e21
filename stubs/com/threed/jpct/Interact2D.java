package com.threed.jpct;

// Stands in for the jPCT-AE engine's Interact2D.
public final class Interact2D {

	/** The world-space direction from the camera through screen pixel (x, y). */
	public static SimpleVector reproject2D3DWS(Camera cam, FrameBuffer fb, int x, int y) {
		float half = fb.getWidth() / 2f;
		SimpleVector d = new SimpleVector((x - half) / half * cam.fov, (y - fb.getHeight() / 2f) / half * cam.fov, 1);
		d.rotate(cam.back);
		return d;
	}
}
