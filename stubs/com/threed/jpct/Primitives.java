package com.threed.jpct;

// Stands in for the jPCT-AE engine's Primitives: boxes centered at the origin.
public final class Primitives {

	/** A cube reaching size from the origin along each axis. */
	public static Object3D getCube(float size) {
		float[] v = new float[24];
		for (int k = 0; k < 8; k++) {
			v[k * 3] = (k & 1) == 0 ? -size : size;
			v[k * 3 + 1] = (k & 2) == 0 ? -size : size;
			v[k * 3 + 2] = (k & 4) == 0 ? -size : size;
		}
		return new Object3D(new Mesh(v, new int[] { 0, 2, 1, 1, 2, 3, 4, 5, 6, 5, 7, 6, 0, 1, 4, 1, 5, 4, 2, 6, 3, 3, 6,
				7, 0, 4, 2, 2, 4, 6, 1, 3, 5, 3, 7, 5 }));
	}

	/** A sphere, stood in for by its bounding cube. */
	public static Object3D getSphere(float size) {
		return getCube(size);
	}
}
