package com.threed.jpct;

// Stands in for the jPCT-AE engine's PolygonManager.
public class PolygonManager {

	private final Object3D object;

	PolygonManager(Object3D object) {
		this.object = object;
	}

	/** The polygon's normal in world space. */
	public SimpleVector getTransformedNormal(int polygonId) {
		return Object3D.normal(object.tri(polygonId, object.world()));
	}
}
