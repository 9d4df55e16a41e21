package com.threed.jpct;

// Stands in for the jPCT-AE engine's collision event data.
public class d {

	private final Object3D object;
	private final Object3D[] hit;
	private final int[] polygons;
	private final SimpleVector point;

	d(Object3D object, Object3D[] hit, int[] polygons, SimpleVector point) {
		this.object = object;
		this.hit = hit;
		this.polygons = polygons;
		this.point = point;
	}

	/** The object the listener sits on. */
	public Object3D a() {
		return object;
	}

	public Object3D[] b() {
		return hit;
	}

	public int[] c() {
		return polygons;
	}

	/** The contact point. */
	public SimpleVector d() {
		return point;
	}
}
